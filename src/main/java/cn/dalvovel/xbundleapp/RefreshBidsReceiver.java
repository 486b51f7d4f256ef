/*
 * Broadcast receiver tied to MainActivity, with classId choosing its job. 0 calls
 * MainActivity.refreshAll unless skipRefresh is set. Any other value acts only while tabIndex is
 * 0. When the intent carries a non-empty "xb_refresh_bids" string array, rows of the current home
 * page whose key is in that array are redrawn one by one; with no ids, the whole home list
 * reloads. When no home fragment exists, either path falls back to loadHome(false).
 */
package cn.dalvovel.xbundleapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Set;

public final class RefreshBidsReceiver extends BroadcastReceiver {
    public final int classId;
    public final MainActivity activity;

    public RefreshBidsReceiver(MainActivity mainActivity, int i) {
        this.classId = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.classId) {
            case 0:
                MainActivity mainActivity = this.activity;
                if (!mainActivity.skipRefresh) {
                    MainActivity.refreshAll(mainActivity);
                }
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                if (mainActivity2.tabIndex == 0) {
                    // A null intent or a missing extra counts as no ids and leads to a full
                    // reload.
                    String[] bids = intent != null ? intent.getStringArrayExtra("xb_refresh_bids") : null;
                    int i = 0;
                    if (bids != null && bids.length != 0) {
                        HomeFragment homeFragment = mainActivity2.homeFragment;
                        if (homeFragment != null) {
                            // Only the rows whose bundle id was broadcast are redrawn
                            Set set = y4.j_2.k0(bids);
                            BundleListPage page = homeFragment.currentPage();
                            // If there is no current page, the page is still loading or its
                            // adapter is missing, the broadcast is dropped with no fallback
                            // reload.
                            if (page != null && !page.loading && page.adapter != null && !set.isEmpty()) {
                                ArrayList items = page.items;
                                int size = items.size();
                                // For example, bids {"a"} with item keys [x, a, b] notify only
                                // index 1 through adapter.e.
                                for (; i < size; i++) {
                                    if (set.contains(((DashItem) items.get(i)).key())) {
                                        h0.E_2 adapter = page.adapter;
                                        if (adapter == null) {
                                            M4.j_2.h("adapter");
                                            throw null;
                                        }
                                        adapter.e(i);
                                    }
                                }
                            }
                        } else {
                            mainActivity2.loadHome(false);
                        }
                    } else {
                        HomeFragment homeFragment2 = mainActivity2.homeFragment;
                        if (homeFragment2 != null) {
                            homeFragment2.reloadList();
                        } else {
                            mainActivity2.loadHome(false);
                        }
                    }
                }
                return;
        }
    }
}
