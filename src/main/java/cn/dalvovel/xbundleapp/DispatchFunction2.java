/*
 * Adapts two-argument callbacks for several screens, where kind decides how both arguments are
 * cast and what the stored target is. Progress from backups and TV installs is forwarded to a
 * coroutine scope or to the UI thread. Page-strip taps either open a menu or switch page.
 * Product-list results update the purchase panel, or replace the shared plans map before chaining
 * to another callback. Each branch casts its arguments and target without checking, so a
 * mismatched kind throws ClassCastException.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchFunction2 implements Function2 {
    public final int kind;
    /**
     * The object the chosen branch acts on: an activity, a view strip, a purchase panel, a byte
     * array or another Function2.
     */
    public final Object target;

    public DispatchFunction2(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                int p1 = ((Number) obj).intValue();
                int logKB = ((Number) obj2).intValue();
                BackupActivity backupActivity = (BackupActivity) this.target;
                // Passes both progress numbers, wrapped in a new BackupBuildingProgress, to
                // X4.B_2.v together with the activity's scope.
                X4.B_2.v(backupActivity.scope, null, new BackupBuildingProgress(backupActivity, p1, logKB, null), 3);
                return Unit.INSTANCE;
            }
            case 1: {
                int i = ((Number) obj).intValue();
                View it = (View) obj2;
                Intrinsics.checkNotNullParameter(it, "v");
                DashboardBoardStrip dashboardBoardStrip = (DashboardBoardStrip) this.target;
                // Auto-hide resumes on every tap, before the code decides what the tap does.
                dashboardBoardStrip.resumeAutoHide();
                // Tapping the page that is already selected opens its overflow menu, anchored on
                // the tapped view; any other index switches to that page.
                if (i == dashboardBoardStrip.selectedIndex) {
                    dashboardBoardStrip.showOverflowMenu(it);
                } else {
                    dashboardBoardStrip.selectPage(i);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                String credId = (String) obj;
                Map<String, String> fields = (Map) obj2;
                Intrinsics.checkNotNullParameter(credId, "credId");
                Intrinsics.checkNotNullParameter(fields, "fields");
                SecureRandom secureRandom = CryptoUtil.random;
                // The byte array stored as target is passed with the credential id and fields to
                // CryptoUtil.signFields, and its result is returned unchanged.
                return CryptoUtil.signFields((byte[]) this.target, credId, fields);
            }
            case 3: {
                int i2 = ((Number) obj).intValue();
                int j = ((Number) obj2).intValue();
                TvActivity tvActivity = (TvActivity) this.target;
                // Progress is posted through runOnUiThread, so the view update runs on the main
                // thread no matter which thread made the callback.
                tvActivity.runOnUiThread(new InstallProgressTask(tvActivity, i2, j));
                return Unit.INSTANCE;
            }
            case 4: {
                List list = (List) obj;
                NetworkState networkStatus = (NetworkState) obj2;
                int i3 = XBProActivity.ZERO;
                Intrinsics.checkNotNullParameter(list, "list");
                // An empty list, or an activity that is finishing or destroyed, leaves the page as
                // it is.
                if (!list.isEmpty() && !((XBProActivity) this.target).isFinishing() && !((XBProActivity) this.target).isDestroyed()) {
                    ((XBProActivity) this.target).rebuildPage();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                List list2 = (List) obj;
                NetworkState networkStatus2 = (NetworkState) obj2;
                Intrinsics.checkNotNullParameter(list2, "list");
                ProPurchasePanel proPurchasePanel = (ProPurchasePanel) this.target;
                proPurchasePanel.productsRequested = false;
                proPurchasePanel.products = list2;
                // loadState is null when products arrived. With an empty list it is the reported
                // status, or UNAVAILABLE when no status was reported.
                proPurchasePanel.loadState = list2.isEmpty() ? networkStatus2 != null ? networkStatus2 : NetworkState.UNAVAILABLE : null;
                boolean hasSelected = false;
                if (!list2.isEmpty()) {
                    Iterator<ProductPrice> it2 = list2.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        } else if (Intrinsics.areEqual(it2.next().id, ((ProPurchasePanel) this.target).selectedProductId)) {
                            hasSelected = true;
                            break;
                        }
                    }
                }
                // The current selection is kept only if its id appears among the new products.
                // Otherwise it becomes the id of the product that y4.k_2.n0 returns for the list,
                // and stays unchanged if that result is null.
                if (!hasSelected) {
                    ProductPrice productPrice = (ProductPrice) y4.k_2.n0(list2);
                    if (productPrice != null) {
                        proPurchasePanel.selectedProductId = productPrice.id;
                    }
                }
                // Views are rebuilt only while the activity lives, but a pending purchase is resumed
                // either way.
                if (!((ProPurchasePanel) this.target).activity.isDestroyed()) {
                    proPurchasePanel.rebuildViews();
                }
                proPurchasePanel.resumePendingPurchase();
                return Unit.INSTANCE;
            }
            default: {
                Function2 onDone = (Function2) this.target;
                Iterable it3 = (List) obj;
                NetworkState networkStatus3 = (NetworkState) obj2;
                Intrinsics.checkNotNullParameter(it3, "list");
                // Capacity is derived from the list size and raised to at least 16.
                int mapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(it3, 10));
                int mapCapacity3 = mapCapacity < 16 ? 16 : mapCapacity;
                Map linkedHashMap = new LinkedHashMap(mapCapacity3);
                for (Object item : it3) {
                    // Products that share an id overwrite each other, so the last one wins while
                    // the key keeps its first insertion position.
                    linkedHashMap.put(((ProductPrice) item).id, item);
                }
                // The shared map is replaced before onDone runs, so the callback already sees the
                // new plans; onDone receives the original list and status.
                ProductCatalog.plansMap = linkedHashMap;
                onDone.invoke(it3, networkStatus3);
                return Unit.INSTANCE;
            }
        }
    }
}
