/*
 * Runs one of three dashboard actions for a single item id, chosen by kind. Kind 0 stores the
 * watch auto-exit choice and asks MainActivity to reschedule its timeout. Kind 1 opens
 * WidgetActivity in catalog mode for that bundle. Any other value removes the bundle from the
 * board this controller shows. The action runs only when a() is called, and the two-argument
 * constructor fixes kind at 2, so it builds the removal action.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

public final class ActionTask4 implements L4.a_2 {
    public final int kind;
    public final String itemId;
    public final DashBoardController host;

    public ActionTask4(DashBoardController host, String itemId) {
        this.kind = 2;
        this.itemId = itemId;
        this.host = host;
    }

    /**
     * Every branch ends at the same return, so callers always get Unit back, whichever action ran.
     */
    @Override
    public final Object a() {
        MainActivity mainActivity = null;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        DashBoardController host = this.host;
        String itemId = this.itemId;
        switch (this.kind) {
            case 0: {
                List options = AutoExitSettings.options;
                Context ctx = host.activity;
                M4.Intrinsics.e(ctx, "ctx");
                // Values not in AutoExitSettings.options are not stored. A failed write is caught and
                // ignored.
                if (AutoExitSettings.options.contains(itemId)) {
                    try {
                        ctx.getSharedPreferences("xb_dash", 0).edit().putString("dash_watchAutoExit", itemId).apply();
                    } catch (Throwable t) {
                        kotlin.ResultKt.createFailure(t);
                    }
                }
                // Rescheduling runs even when the value was rejected above; it is skipped only
                // when the host activity is not a MainActivity.
                Activity activity = host.activity;
                if (activity instanceof MainActivity) {
                    mainActivity = (MainActivity) activity;
                }
                if (mainActivity != null) {
                    mainActivity.scheduleWatchTimeout();
                }
                break;
            }
            case 1:
                host.activity.startActivity(new Intent(host.activity, WidgetActivity.class).putExtra("bundleId", itemId).putExtra("mode", "catalog").putExtra("instantScrim", true));
                break;
            default: {
                DashboardStore dashboardStore = DashboardStore.INSTANCE;
                // Removal goes ahead only if the store maps this item to this controller's
                // boardId, so an item tied to another board is left untouched.
                if (M4.Intrinsics.a(DashboardStore.findBoardIdForItem(itemId), host.boardId)) {
                    // The bundle is removed and its ledger cleared before reloadItems, so the
                    // reload no longer sees the item; d() on the adapter and refreshAll come
                    // after.
                    DashboardStore.removeBundle(itemId);
                    SharedPreferences prefs = AlertPrefs.ledgerPrefs;
                    AlertPrefs.clearLedger(itemId);
                    host.reloadItems();
                    h0.E_2 e_2 = host.adapter;
                    if (e_2 != null) {
                        e_2.d();
                        host.refreshAll();
                    } else {
                        // With no adapter set, the call to M4.Intrinsics.h is followed by throw
                        // null, so the action ends in an exception instead of skipping the
                        // refresh.
                        M4.Intrinsics.h("adapter");
                        throw null;
                    }
                }
                break;
            }
        }
        return unit;
    }

    /**
     * Lets the caller choose the action; kind is not range-checked, so any value other than 0 and
     * 1 runs the removal branch.
     */
    public ActionTask4(DashBoardController dashBoardController, String str, int i) {
        this.kind = i;
        this.host = dashBoardController;
        this.itemId = str;
    }
}
