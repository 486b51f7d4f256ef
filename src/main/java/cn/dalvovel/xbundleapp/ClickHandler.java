package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashSet;

public final class ClickHandler implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public final Object extra;
    public final float translationDp;

    public ClickHandler(Object target, Object extra, float translationDp, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
        this.translationDp = translationDp;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        float translationDp = this.translationDp;
        Object item = this.extra;
        switch (this.mode) {
        case 0:
            final MainActivity act = (MainActivity) target;
            if (act.editing) {
                BundleInfo info = (BundleInfo) item;
                final String bundleId = info.bundleId;
                // Only bundles whose isValid() is false can be toggled; a click on a valid bundle
                // in edit mode does nothing.
                if (!info.isValid()) {
                    HashSet selected = act.selectedIds;
                    if (selected.contains(bundleId)) {
                        selected.remove(bundleId);
                    } else {
                        selected.add(bundleId);
                    }

                    // cardsByKey may lack this id; the selection set and delete button are still
                    // updated in that case.
                    ImageView badge = (ImageView) act.cardsByKey.get(bundleId);
                    if (badge != null) {
                        act.updateCheckIcon(badge, selected.contains(bundleId), translationDp);
                    }
                    act.updateDeleteButton();
                }
            } else {
                com.google.gson.Gson gson = HomeNavigator.jsonParser;
                String url = "numable://".concat(((BundleInfo) item).bundleId);
                HomeNavigator.handleUrl(act, url, null);
            }
            break;

        default:
            // The queued FadeOutRunnable is removed from the main handler and Toaster.banner is
            // cleared, so that task does not also act on this banner.
            FadeOutRunnable task = Toaster.banner;
            if (task != null) {
                Toaster.mainHandler.removeCallbacks(task);
            }

            Toaster.banner = null;
            LinearLayout banner = (LinearLayout) item;
            // Fades to transparent and slides down by 8 times translationDp over 180 ms, then runs
            // a ViewAnimTask with code 6 on the banner.
            banner.animate()
                    .alpha(0.0F)
                    .translationY(8 * translationDp)
                    .setDuration(180L)
                    .withEndAction(new ViewAnimTask(banner, 6))
                    .start();
            ((L4.a_2) target).a();

        }
    }

}
