/*
 * One-time pre-draw hook that slides a view up from its own height to its resting place, with the
 * given duration and interpolator.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

public final class PreDrawSlideIn implements ViewTreeObserver.OnPreDrawListener {
   public final ViewGroup parent;
   public final long duration;
   public final DecelerateInterpolator interpolator;

   public PreDrawSlideIn(ViewGroup parent, long duration, DecelerateInterpolator interpolator) {
      this.parent = parent;
      this.duration = duration;
      this.interpolator = interpolator;
   }

   @Override
   public final boolean onPreDraw() {
      View view = this.parent;
      if (view.getViewTreeObserver().isAlive()) {
         // Removes itself first, so the slide starts only on the first pre-draw; a dead observer
         // is not touched.
         view.getViewTreeObserver().removeOnPreDrawListener(this);
      }

      // Example: a height of 600 puts the view 600 pixels down, then animates it back to 0;
      // returning true lets this frame draw.
      view.setTranslationY((float)view.getHeight());
      view.animate()
         .translationY(0.0F)
         .setDuration(this.duration)
         .setInterpolator(this.interpolator)
         .start();
      return true;
   }
}
