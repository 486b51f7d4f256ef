/*
 * Dispatches taps on WidgetActivity's buttons by the action code given at construction, reading
 * and writing that activity's fields directly. Codes 0 and 3 close the panel, 1 switches between
 * pager and grid, 2 turns multi-select on or off, 4 adds widgets to the current board, 5 opens the
 * market link and closes, and any other code opens MainActivity on the wish link and closes. Code
 * 4 adds either all selected cards or just the current page, and it asks AppHelper.canAddWidgets
 * with the number to add before writing anything to DashboardStore.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class WidgetClickListener implements View.OnClickListener {
    public final int action;
    public final WidgetActivity activity;

    /**
     * The argument order is activity, then action code.
     */
    public WidgetClickListener(WidgetActivity widgetActivity, int i) {
        this.action = i;
        this.activity = widgetActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i;
        WidgetActivity widgetActivity = this.activity;
        // i2 starts as 0 (View.VISIBLE) for the dots; iIntValue starts at -1, meaning there is no
        // grid position to scroll to.
        int i2 = 0;
        int iIntValue = -1;
        switch (this.action) {
            case 0:
                widgetActivity.dismissPanel(null);
                return;
            case 1:
                boolean z = !widgetActivity.gridMode;
                widgetActivity.gridMode = z;
                View view2 = widgetActivity.pager;
                if (view2 != null) {
                    // In grid mode the pager, headline and size label are hidden and the grid is
                    // shown; leaving grid mode reverses all four.
                    view2.setVisibility(z ? View.GONE : View.VISIBLE);
                }
                View view3 = widgetActivity.gridView;
                if (view3 != null) {
                    view3.setVisibility(widgetActivity.gridMode ? View.VISIBLE : View.GONE);
                }
                View view4 = widgetActivity.headline;
                if (view4 != null) {
                    view4.setVisibility(widgetActivity.gridMode ? View.GONE : View.VISIBLE);
                }
                View view5 = widgetActivity.sizeLabel;
                if (view5 != null) {
                    view5.setVisibility(widgetActivity.gridMode ? View.GONE : View.VISIBLE);
                }
                if (widgetActivity.gridMode) {
                    // The warning is hidden on entering grid mode but is not shown again on
                    // leaving it.
                    View warningView = widgetActivity.warningView;
                    if (warningView != null) {
                        warningView.setVisibility(View.GONE);
                    }
                }
                View view6 = widgetActivity.dotsContainer;
                if (view6 != null) {
                    // Dots show only in pager mode with two or more items; one item in pager mode
                    // gives 8 (View.GONE).
                    if (widgetActivity.gridMode || widgetActivity.items.size() <= 1) {
                        i2 = 8;
                    }
                    view6.setVisibility(i2);
                }
                // The toggle state and bound content are updated before the adapters are refreshed
                // and scrolled.
                widgetActivity.updateGridToggle();
                widgetActivity.bindCurrent();
                if (widgetActivity.gridMode) {
                    ActionGridAdapter e_2 = widgetActivity.gridAdapter;
                    if (e_2 != null) {
                        e_2.notifyDataSetChanged();
                    }
                    ActionGridAdapter actionGridAdapter = widgetActivity.gridAdapter;
                    if (actionGridAdapter != null) {
                        int i4 = widgetActivity.pageIndex;
                        // The addCtaItem array is indexed by page and gives a grid position; for
                        // example, pageIndex 3 with a two-entry array leaves -1, so no scroll
                        // happens.
                        if (i4 >= 0 && i4 < ((int[]) actionGridAdapter.addCtaItem.getValue()).length) {
                            iIntValue = ((int[]) actionGridAdapter.addCtaItem.getValue())[i4];
                        }
                        if (iIntValue >= 0) {
                            RecyclerView recyclerView = widgetActivity.gridView;
                            if (recyclerView != null) {
                                recyclerView.scrollToPosition(iIntValue);
                            }
                        }
                    }
                } else {
                    h0.E_2 e_22 = widgetActivity.previewAdapter;
                    if (e_22 != null) {
                        e_22.d();
                    }
                    // Back in pager mode the pager jumps to the current page, and a follow-up
                    // action is posted to run after this click returns.
                    RecyclerView recyclerView2 = widgetActivity.pager;
                    if (recyclerView2 != null) {
                        recyclerView2.scrollToPosition(widgetActivity.pageIndex);
                    }
                    View view7 = widgetActivity.pager;
                    if (view7 != null) {
                        view7.post(new WidgetActivityAction(widgetActivity, 2));
                    }
                }
                return;
            case 2:
                // Toggling either way empties the selection, so each multi-select session starts
                // with nothing chosen.
                widgetActivity.selectMode = !widgetActivity.selectMode;
                widgetActivity.selected.clear();
                TextView textView = widgetActivity.multiLabel;
                if (textView != null) {
                    // The label shows the cancel text while selecting and the multi-select text
                    // otherwise.
                    textView.setText(StringResources.get(widgetActivity, widgetActivity.selectMode ? "common.cancel" : "widget.multi"));
                }
                h0.E_2 e_23 = widgetActivity.previewAdapter;
                if (e_23 != null) {
                    e_23.d();
                }
                ActionGridAdapter e_24 = widgetActivity.gridAdapter;
                if (e_24 != null) {
                    e_24.notifyDataSetChanged();
                }
                widgetActivity.updateAddButton();
                View view8 = widgetActivity.pager;
                if (view8 != null) {
                    // Posted so it runs after this click handler returns.
                    view8.post(new WidgetActivityAction(widgetActivity, 1));
                }
                return;
            case 3:
                widgetActivity.dismissPanel(null);
                return;
            case 4:
                boolean z2 = widgetActivity.selectMode;
                AppHelper appHelper = AppHelper.ConfirmDialogs;
                if (z2) {
                    // Taps while a submit is in progress do nothing.
                    if (!widgetActivity.submitting) {
                        HashSet<PageRef> hashSet = widgetActivity.selected;
                        // Counts only selected cards still among items, because items may have
                        // changed since they were selected. An empty set counts as zero.
                        if (hashSet == null || !hashSet.isEmpty()) {
                            i = 0;
                            for (PageRef num : hashSet) {
                                if (widgetActivity.items.contains(num)) {
                                    int i6 = i + 1;
                                    // i6 goes negative only on int overflow, and that path ends in
                                    // a throw.
                                    if (i6 < 0) {
                                        y4.l_2.Y();
                                        throw null;
                                    }
                                    i = i6;
                                }
                            }
                        } else {
                            i = 0;
                        }
                        // Nothing is written unless canAddWidgets accepts the count; for example,
                        // 3 selected cards of which 2 are still in items checks 2.
                        if (appHelper.canAddWidgets(widgetActivity, i)) {
                            // Unlike the single add, the multi-select path always passes false
                            // here.
                            widgetActivity.setSubmitting(false);
                            Iterator it = widgetActivity.items.iterator();
                            while (it.hasNext()) {
                                PageRef pageRef = (PageRef) it.next();
                                // Same test as the count above, so the number checked against the
                                // limit equals the number of items added, in list order.
                                if (hashSet.contains(pageRef)) {
                                    DashboardStore dashboardStore = DashboardStore.INSTANCE;
                                    DashboardStore.addItem(pageRef.routeKey(), widgetActivity.boardId, new HashMap(pageRef.params));
                                }
                            }
                            // The board is remembered as the last add target, under
                            // dash_lastAddBoard in xb_dash, only when board buttons exist; apply
                            // writes in the background.
                            if (!widgetActivity.boardButtons.isEmpty()) {
                                widgetActivity.getSharedPreferences("xb_dash", 0).edit().putString("dash_lastAddBoard", widgetActivity.boardId).apply();
                            }
                            widgetActivity.addToDashboard(widgetActivity.addedMessage(true), true, null);
                        }
                    }
                } else if (!widgetActivity.submitting) {
                    // The card at the current page is used; a null result skips the add.
                    PageRef pageRef2 = (PageRef) y4.k_2.p0(widgetActivity.items, widgetActivity.pageIndex);
                    if (pageRef2 != null && appHelper.canAddWidgets(widgetActivity, 1)) {
                        // Submitting is set true only if no add is pending and the intent lacks
                        // closeOnAdd; for example, addPending false with no extra gives true.
                        widgetActivity.setSubmitting(!widgetActivity.addPending && !widgetActivity.getIntent().getBooleanExtra("closeOnAdd", false));
                        DashboardStore dashboardStore2 = DashboardStore.INSTANCE;
                        // The new item's id is kept for the follow-up action in the missing-hint
                        // case.
                        String strAddItem = DashboardStore.addItem(pageRef2.routeKey(), widgetActivity.boardId, new HashMap(pageRef2.params));
                        if (!widgetActivity.boardButtons.isEmpty()) {
                            widgetActivity.getSharedPreferences("xb_dash", 0).edit().putString("dash_lastAddBoard", widgetActivity.boardId).apply();
                        }
                        // There are three outcomes. With a missing hint, the message carries a
                        // follow-up for the new item; with an add pending, the message gets true;
                        // otherwise it gets false, and the panel closes when closeOnAdd is set.
                        if (widgetActivity.getMissingHint()) {
                            widgetActivity.addToDashboard(widgetActivity.addedMessage(false), true, new DispatchAction(0, widgetActivity, strAddItem));
                        } else if (widgetActivity.addPending) {
                            widgetActivity.addToDashboard(widgetActivity.addedMessage(false), true, null);
                        } else {
                            widgetActivity.addToDashboard(widgetActivity.addedMessage(false), false, null);
                            if (widgetActivity.getIntent().getBooleanExtra("closeOnAdd", false)) {
                                widgetActivity.dismissPanel(null);
                            }
                        }
                    }
                }
                return;
            case 5:
                HomeNavigator.handleUrl(widgetActivity, "numable://market", null);
                widgetActivity.dismissPanel(null);
                return;
            // Every code outside 0 to 5, negative ones included, reaches this branch.
            default:
                M4.Intrinsics.e(widgetActivity, "activity");
                widgetActivity.startActivity(new Intent(widgetActivity, (Class<?>) MainActivity.class).setData(Uri.parse("numable://app/wish")).addFlags(537001984));
                widgetActivity.dismissPanel(null);
                return;
        }
    }
}
