/*
 * Base for back-gesture view transitions: it holds the animated view plus an interpolator and
 * long, medium and short durations, all read once from the view's context at construction.
 * backEventHolder is a mutable slot for a BackEventCompat; ScaleTransition uses the interpolator
 * in applyProgress.
 */
package ui.backnav;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.activity.BackEventCompat;

public abstract class TransitionBase {
    public final View view;
    public final TimeInterpolator interpolator;
    public final int longDuration;
    public final int mediumDuration;
    public final int shortDuration;
    public BackEventCompat backEventHolder;

    public TransitionBase(View view) {
        this.view = view;

        Context context = view.getContext();
        // Each lookup is given a default alongside the attribute: the PathInterpolator here, and
        // 300, 150 and 100 for the durations.
        interpolator = com.bumptech.glide.d_2.v0(context, cn.dalvovel.xbundleapp.R.attr.motionEasingStandardInterpolator, new PathInterpolator(0, 0, 0, 1));
        longDuration = com.bumptech.glide.d_2.u0(context, cn.dalvovel.xbundleapp.R.attr.motionDurationLong1, 300);
        mediumDuration = com.bumptech.glide.d_2.u0(context, cn.dalvovel.xbundleapp.R.attr.motionDurationMedium1, 150);
        shortDuration = com.bumptech.glide.d_2.u0(context, cn.dalvovel.xbundleapp.R.attr.motionDurationShort2, 100);
    }
}
