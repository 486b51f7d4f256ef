/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * layout's width, with fixed gaps between children and between rows. onMeasure sizes the children
 * and sums the row heights, and onLayout repeats the same wrapping walk to place them, so both
 * walks must keep the same wrap rule. The constructor that runs fixes mode and so which pair of
 * walks is used. Each row is as tall as its tallest child.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
   public final int horizontalSpacing;
   public final int verticalSpacing;
   // 0 skips GONE children, 1 lays out every child
   public final int mode;

   public FlowLayout(Context context, int horizontalSpacing, int verticalSpacing) {
      super(context);
      this.mode = 1;
      this.horizontalSpacing = horizontalSpacing;
      this.verticalSpacing = verticalSpacing;
   }

   public FlowLayout(Activity activity, int horizontalSpacing, int verticalSpacing) {
      super(activity);
      this.mode = 0;
      this.horizontalSpacing = horizontalSpacing;
      this.verticalSpacing = verticalSpacing;
   }

   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      switch(this.mode) {
      case 0: {
         int width = right - left;
         int count = this.getChildCount();
         int x = 0;
         int y = 0;
         int rowHeight = 0;

         for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
               // The x > 0 test keeps an over-wide child alone on its row instead of wrapping
               // before it. Trailing spacing counts toward overflow: with width 100, spacing 8 and
               // children 40 wide, the first goes at 0 and the second at 48, and the third would
               // end at 136, so it wraps.
               if (x > 0 && child.getMeasuredWidth() + x > width) {
                  y += rowHeight + this.verticalSpacing;
                  x = 0;
                  rowHeight = 0;
               }

               // Positions start at 0,0 relative to this view and ignore padding.
               child.layout(x, y, child.getMeasuredWidth() + x, child.getMeasuredHeight() + y);
               x += child.getMeasuredWidth() + this.horizontalSpacing;
               rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
         }
         break;
      }
      default: {
         int width = right - left;
         int count = this.getChildCount();
         int y = 0;
         int rowHeight = 0;
         int x = 0;

         for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (x > 0 && child.getMeasuredWidth() + x > width) {
               y += rowHeight + this.verticalSpacing;
               rowHeight = 0;
               x = 0;
            }

            M4.j_2.b(child);
            child.layout(x, y, child.getMeasuredWidth() + x, child.getMeasuredHeight() + y);
            x += child.getMeasuredWidth() + this.horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
         }
      }
      }

   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      switch(this.mode) {
      case 0: {
         int width = MeasureSpec.getSize(widthMeasureSpec);
         int count = this.getChildCount();
         int totalHeight = 0;
         int rowHeight = 0;
         int rowWidth = 0;

         for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
               // Each visible child is measured with its width capped at the layout width and its
               // height unbounded, so no child is wider than one row.
               child.measure(MeasureSpec.makeMeasureSpec(width, Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec(0, 0));
               if (rowWidth > 0 && child.getMeasuredWidth() + rowWidth > width) {
                  totalHeight += rowHeight + this.verticalSpacing;
                  rowHeight = 0;
                  rowWidth = 0;
               }

               rowWidth += child.getMeasuredWidth() + this.horizontalSpacing;
               rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
         }

         // Height is the finished rows plus the open last row, with no vertical gap after it;
         // width always takes the spec's size whatever its mode.
         this.setMeasuredDimension(width, this.getChildCount() != 0 ? totalHeight + rowHeight : 0);
         break;
      }
      default: {
         int width = MeasureSpec.getSize(widthMeasureSpec);
         int count = this.getChildCount();

         for(int i = 0; i < count; ++i) {
            // measureChild applies each child's layout params and this view's padding to these
            // specs, unlike mode 0, which calls measure directly.
            this.measureChild(this.getChildAt(i), MeasureSpec.makeMeasureSpec(width, Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec(0, 0));
         }

         int childCount = this.getChildCount();
         int totalHeight = 0;
         int rowHeight = 0;
         int rowWidth = 0;

         for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            // This test must match the wrap test in onLayout's default branch, or children would
            // be placed below the measured height.
            if (rowWidth > 0 && child.getMeasuredWidth() + rowWidth > width) {
               totalHeight += rowHeight + this.verticalSpacing;
               rowHeight = 0;
               rowWidth = 0;
            }

            M4.j_2.b(child);
            rowWidth += child.getMeasuredWidth() + this.horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
         }

         this.setMeasuredDimension(width, totalHeight + rowHeight);
      }
      }

   }
}
