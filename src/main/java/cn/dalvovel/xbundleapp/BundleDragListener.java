/*
 * Reorders bundle cards on MainActivity by drag and drop. A drag is accepted only while the
 * activity is in editing mode. On drop, both the dragged bundle id (the drag's local state) and
 * the target view's tag must be strings. When they differ, the stored bundle order is turned into
 * a list of ids and the dragged id is moved to the target's place. The new order is saved as JSON
 * under bundleOrder in the xb_dash preferences, and then the sources panel is refreshed.
 */
package cn.dalvovel.xbundleapp;

import android.view.DragEvent;
import android.view.View;

import java.util.ArrayList;

public final class BundleDragListener implements View.OnDragListener {

    public final MainActivity activity;

    public BundleDragListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDrag(View view, DragEvent event) {
        boolean watchActive = MainActivity.watchActive;
        MainActivity activity = this.activity;
        switch (event.getAction()) {
            // Action 1 is DragEvent.ACTION_DRAG_STARTED; returning the editing flag decides
            // whether this view receives the rest of the drag.
            case 1:
                return activity.editing;
            // Action 3 is DragEvent.ACTION_DROP.
            case 3:
                Object localState = event.getLocalState();
                String module = localState instanceof String ? (String) localState : null;
                if (module == null) {
                    return false;
                }
                Object viewModule = view.getTag();
                String module2 = viewModule instanceof String ? (String) viewModule : null;
                if (module2 == null) {
                    return false;
                }
                if (!module.equals(module2)) {
                    Iterable bundles = activity.loadBundleOrder();
                    ArrayList ids = new ArrayList<>(y4.m_2.a0(bundles, 10));
                    for (BundleInfo info : (Iterable<BundleInfo>) bundles) {
                        ids.add(info.bundleId);
                    }
                    ArrayList order = y4.k_2.K0(ids);
                    int fromIndex = order.indexOf(module);
                    int index = order.indexOf(module2);
                    // If either id is missing from the stored order, nothing is saved, yet the
                    // drop still reports itself handled.
                    if (fromIndex >= 0 && index >= 0) {
                        order.remove(fromIndex);
                        // The target index is looked up again after the removal, because it shifts
                        // down by one when the dragged id came before it. Example: with order
                        // [a,b,c,d], dropping a onto c removes a to give [b,c,d]; c is now at
                        // index 1, so a goes there and the order becomes [b,a,c,d].
                        order.add(order.indexOf(module2), module);
                        activity.getSharedPreferences("xb_dash", 0).edit()
                                .putString("bundleOrder", new com.google.gson.Gson().toJson(order))
                                .apply();
                        SourceListRenderer renderer = activity.sourcesPanel;
                        if (renderer != null) {
                            renderer.refresh();
                        }
                    }
                }
                return true;
            // All other drag events return true so the drag keeps going.
            default:
                return true;
        }
    }
}
