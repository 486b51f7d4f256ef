/*
 * Callback that receives a new speed index. When it differs from the activity's current one, it
 * rebuilds the activity's speed section with the stored title and compact and wide flags, and puts
 * the new view into the old one's slot in the same parent. The index is stored even when no
 * attached section exists.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LayoutRefresher implements Function1 {
    public final boolean compact;
    public final boolean wide;

    public final XBProActivity activity;
    public final String title;

    public LayoutRefresher(XBProActivity activity, boolean compact, boolean wide, String title) {
        this.activity = activity;
        this.compact = compact;
        this.wide = wide;
        this.title = title;
    }

    @Override
    public final Object invoke(Object obj) {
        // Expects an Integer. Any other type fails the cast.
        int intValue = ((Integer) obj).intValue();
        XBProActivity activity = this.activity;
        if (intValue != activity.speedIndex) {
            activity.speedIndex = intValue;
            View view = activity.speedSection;
            // If the section was never built or has no ViewGroup parent, only the index changes.
            if (view != null) {
                ViewParent parent = view.getParent();
                ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (viewGroup != null) {
                    int indexOfChild = viewGroup.indexOfChild(view);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Built before the old view is removed. Reusing indexOfChild and the old
                    // layout params keeps the section's position and sizing.
                    LinearLayout buildSpeedSection = activity.buildSpeedSection(this.title, this.compact, this.wide);
                    viewGroup.removeViewAt(indexOfChild);
                    viewGroup.addView(buildSpeedSection, indexOfChild, layoutParams);
                    activity.speedSection = buildSpeedSection;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
