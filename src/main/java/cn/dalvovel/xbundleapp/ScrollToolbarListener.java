/*
 * Fades a toolbar out once a view scrolls past ten times the threshold and fades it back in when
 * scrolled above that point, unless the activity is editing. activity.selectionMode holds the last
 * hidden state, so animations and the setFloatingNavVisible call happen only when that state
 * flips.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.LinearLayout;

public final class ScrollToolbarListener implements View.OnScrollChangeListener {
   public final MainActivity activity;
   public final float threshold;
   public final LinearLayout toolbar;

   public ScrollToolbarListener(MainActivity activity, float threshold, LinearLayout toolbar) {
      this.activity = activity;
      this.threshold = threshold;
      this.toolbar = toolbar;
   }

   @Override
   public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      // While editing, scroll changes are ignored and selectionMode keeps its old value.
      if (!this.activity.editing) {
         boolean hidden;
         // Example: a threshold of 12 hides the toolbar at scrollY 121; at exactly 120 it stays
         // shown.
         if ((float)scrollY > this.threshold * 10.0F) {
            hidden = true;
         } else {
            hidden = false;
         }

         if (hidden != this.activity.selectionMode) {
            this.activity.selectionMode = hidden;
            LinearLayout toolbar = this.toolbar;
            // Cancelling the running animation lets a reversal mid-fade start from the current
            // alpha.
            toolbar.animate().cancel();
            if (hidden) {
               toolbar.animate()
                  .alpha(0.0F)
                  .setDuration(500L)
                  .withEndAction(new ViewAnimTask(toolbar, 1))
                  .start();
            } else {
               // Visibility is set before fading in so the animation is seen even if the toolbar
               // had been hidden.
               toolbar.setVisibility(View.VISIBLE);
               toolbar.animate().alpha(1.0F).setDuration(500L).start();
            }

            this.activity.setFloatingNavVisible(hidden);
         }
      }
   }
}
