/*
 * Routes three page callbacks (a, b and c) to one of three targets picked by kind. For kind 0 on a
 * DashboardBoardStrip, a records the pending position and cancels the scroll animation on value 1.
 * b makes the strip follow the drag offset when no animation runs. c activates the selected
 * board's controller, stores it as the active board and settles the scroll. For kind 1 on a
 * LoopingPagerView, a wraps the pager at the ends, b does nothing, and c requests neighbouring
 * pages and loads content. Kind 2 fans each call out to a callback list.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class PageChangeDispatcher extends x0.j_2
{
	// 0：看板条；1：循环翻页；2：转发给回调列表
	public final int kind;
	/**
	 * Holds the strip for kind 0, the pager view for kind 1, and, from the no-argument
	 * constructor, an ArrayList of callbacks with initial capacity 3 for kind 2.
	 */
	public final Object target;
	
	public PageChangeDispatcher(int i, Object obj)
	{
		kind = i;
		target = obj;
	}
	
	public PageChangeDispatcher()
	{
		kind = 2;
		target = new ArrayList<>(3);
	}  

	@Override
	public final void a(int i)  
	{
		switch(kind) {
		
		case 0:
		{
			DashboardBoardStrip dashboardboardstrip = (DashboardBoardStrip)target;
			dashboardboardstrip.pendingPosition = i;
	        // Value 1 cancels and clears any running scrollAnimator, so b then moves the strip
	        // directly from drag offsets.
	        if(i == 1)
	        {
	            ValueAnimator animator = dashboardboardstrip.scrollAnimator;
	            if(animator != null)
	                animator.cancel();
	            dashboardboardstrip.scrollAnimator = null;
	        }
	        // True for any nonzero value; passed to each controller as setActive's second
	        // argument.
	        boolean flag1 = i != 0;
	        Iterator iterator = ((Iterable)dashboardboardstrip.items).iterator();
	        int i1 = 0;
	        while(iterator.hasNext())
	        {
	            Object obj = iterator.next();
	            int j1 = i1 + 1;
	            if(i1 < 0)
	            {
	                y4.l_2.Z();
	                throw null;
	            }
	            Board board = (Board)obj;
	            DashBoardController controller = (DashBoardController)dashboardboardstrip.controllers.get(board.boardId);
	            if(controller != null)
	                controller.setActive(i1 == dashboardboardstrip.selectedIndex, flag1);
	            i1 = j1;
	        }
	        return;
		}
        
		case 1:
		{
			LoopingPagerView loopingpagerview = (LoopingPagerView)target;
			// With j logical pages, settling (value 0) on position 0 jumps without animation to j,
			// and settling on j+1 jumps to 1; for example, with j = 3, position 0 goes to 3 and
			// position 4 goes to 1.
			if(loopingpagerview.looping && i == 0)
            {
                int j = LoopingPagerView.getLogicalCountOf(loopingpagerview);
                androidx.viewpager2.widget.ViewPager2 pager = loopingpagerview.pager;
                int k = pager.getCurrentItem();
                if(k == 0)
                    pager.setCurrentItem(j, false);
                else
                if(k == j + 1)
                    pager.setCurrentItem(1, false);
            }
            return;
		}
		
		default:
			try
		    {
				// Callbacks run in registration order. Adding or removing one during this loop
				// makes the list iterator throw, and that exception is rethrown as
				// IllegalStateException; the same holds in b and c.
				for(x0.j_2 callback : (ArrayList<x0.j_2>)target)
				{
					callback.a(i);
				}
				return;
		    }
		    catch(ConcurrentModificationException concurrentmodificationexception)
		    {
		        throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", concurrentmodificationexception);
		    }
		}
	}

	@Override
	public void b(int i, float f, int j)
	{
		switch(kind) {
		
		case 0:
		{
			// Position plus fraction, for example 2 and 0.25 give 2.25. The strip follows it only
			// while no scroll animation owns the position.
			float offset = i + f;
			DashboardBoardStrip dashboardboardstrip = (DashboardBoardStrip)target;
			dashboardboardstrip.dragOffset = offset;
			if(dashboardboardstrip.scrollAnimator == null)
				dashboardboardstrip.setScrollPosition(offset);
			return;
		}
		 
		case 2:
			try
			{
				for(x0.j_2 callback : (ArrayList<x0.j_2>)target)
				{
					callback.b(i, f, j);
				}
				return;
			}
			catch(ConcurrentModificationException concurrentmodificationexception)
			{
				throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", concurrentmodificationexception);
			}
			
		// Kind 1 and any other kind apart from 0 and 2 ignore scroll progress.
		default:
			return;
		}
	}
	  
	@Override
	public final void c(int i)
	{
		switch(kind) { 
		  
		case 0:
		{
			DashboardBoardStrip dashboardboardstrip = (DashboardBoardStrip)target;
			// Indices outside the board list are ignored, which keeps the get(i) calls below in
			// range.
			if(i < 0 || i >= ((Collection)dashboardboardstrip.items).size())
				return;
	    	  
	        int previous = dashboardboardstrip.selectedIndex;
	        dashboardboardstrip.selectedIndex = i;
	        // Popups are dismissed only when the selection actually changes, not on reselecting
	        // the same board.
	        if(previous != i)
	        {
	            dashboardboardstrip.dismissPopup();
	            ArrayList arraylist = DashBoardController.openPopups;
	            WidgetHelpers.dismissAllPopups();
	        }
	        DashboardStore dashboardstore = DashboardStore.INSTANCE;
	        DashboardStore.setActiveBoard(((Board)((List)dashboardboardstrip.items).get(i)).boardId);
	        boolean flag = dashboardboardstrip.pendingPosition != 0;
	        Iterator iterator = ((Iterable)dashboardboardstrip.items).iterator();
	        int k = 0;
	        LinkedHashMap controllers;
	        while(true)
	        {
	            boolean hasNext = iterator.hasNext();
	            controllers = dashboardboardstrip.controllers;
	            if(!hasNext)
	                break;
	            Object obj = iterator.next();
	            int next = k + 1;
	            if(k < 0)
	            {
	                y4.l_2.Z();
	                throw null;
	            }
	            DashBoardController controller = (DashBoardController)controllers.get(((Board)obj).boardId);
	            if(controller != null)
	                controller.setActive(k == i, flag);
	            k = next;
	        }
	        
	        DashBoardController selected = (DashBoardController)controllers.get(((Board)((List)dashboardboardstrip.items).get(i)).boardId);
	        // While editing, the selected board's options page does not drive visibility or the
	        // toolbar.
	        if(selected != null && !dashboardboardstrip.editing)
	        {
	            dashboardboardstrip.onVisible(selected.optionsPage);
	            dashboardboardstrip.setToolbarHidden(selected.optionsPage);
	        }
	        // When idle (no animator and pendingPosition 0), the strip jumps straight to i;
	        // otherwise settleScroll takes over.
	        if(dashboardboardstrip.scrollAnimator == null && dashboardboardstrip.pendingPosition == 0)
	        {
	            dashboardboardstrip.setScrollPosition(i);
	            return;
	        }
	        dashboardboardstrip.settleScroll();
	        return;
		}
	        	            
		case 1:
		{
		   	LoopingPagerView loopingpagerview = (LoopingPagerView)target;
	        loopingpagerview.currentIndex = i;
	        // initialPage is used as a radius: with range 1 and i = 5, pages 4, 5 and 6 are
	        // requested. A negative range requests nothing.
	        int range = loopingpagerview.initialPage;
	        int i1 = -range;
	        if(i1 <= range)
	        {
	            while(true)
	            {
	                loopingpagerview.requestPage(i + i1);
	                if(i1 == range)
	                    break;
	                i1++;
	            }
	        }
	            
	        int j = loopingpagerview.toLogicalIndex(i);
	        // Content loads only when the logical index changes and pendingState, itemRenderer and
	        // scope are all non-null.
	        if(j != loopingpagerview.lastIndex)
	        {
	        	loopingpagerview.lastIndex = j;
	            Object obj = loopingpagerview.pendingState;
	            XPage renderer = loopingpagerview.itemRenderer;
	            kotlinx.coroutines.CoroutineScope scope = loopingpagerview.scope;
	            if(obj != null && renderer != null && scope != null)
	            {
	            	X4.B_2.v(scope, null, new PageLoader(renderer, obj, loopingpagerview, j), 3);
	            }
	        } 
	        return;
		}
		
		default:
		    try
		    {
		    	for(x0.j_2 callback : (ArrayList<x0.j_2>)target)
		    	{
		    		callback.c(i);
		    	}
		    	return;
		    }
		    catch(ConcurrentModificationException concurrentmodificationexception)
		    {
		        throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", concurrentmodificationexception);
		    }
		}
	}
}
