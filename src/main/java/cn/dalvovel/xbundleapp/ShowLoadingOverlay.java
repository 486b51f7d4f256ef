/*
 * Coroutine body that shows or updates a blocking loading overlay for a BundleNavigator session.
 * If the session already has an attached view, only the label's text changes. Otherwise it builds
 * a rounded card holding a progress ring and a label inside a dimmed full-screen FrameLayout,
 * records that frame as the session's attachedView and adds it to the activity's container or
 * content view. Nothing is shown when the session has no activity or no parent view can be found.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ShowLoadingOverlay extends E4.j_2 implements L4.p_2 {
   public Object result;
   public final BundleNavigator session;
   public final String message;
   public final Double progress;

   public ShowLoadingOverlay(BundleNavigator session, String message, Double progress, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.session = session;
      this.message = message;
      this.progress = progress;
   }

   @Override
   public final Object e(Object scope, Object completion) {
      kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope)scope;
      ShowLoadingOverlay overlay = (ShowLoadingOverlay)this.i((kotlin.coroutines.Continuation)completion, coroutineScope);
      kotlin.Unit unit = x4.u_2.a;
      // e runs the fresh copy at once and returns unit whatever j returns.
      overlay.j(unit);
      return unit;
   }

   @Override
   public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object value) {
      ShowLoadingOverlay overlay = new ShowLoadingOverlay(this.session, this.message, this.progress, completion);
      overlay.result = value;
      return overlay;
   }

   @Override
   public final Object j(Object outcome) {
      x4.a_2.d(outcome);
      BundleNavigator session = this.session;
      Activity activity = session.scope.getActivity();
      kotlin.Unit unit = x4.u_2.a;
      // With no activity there is nowhere to attach the overlay, so the call does nothing.
      if (activity == null) {
         return unit;
      }

      View container = session.attachedView;
      String fallback = "Loading…";
      String text = this.message;
      if (container != null) {
         // overlay already shown: only update its label
         if (text == null) {
            text = !WidgetHelpers.isEnglish(activity) ? "加载中…" : fallback;
         }

         // The label is found by the same id it is given when built below, so both places must
         // keep that id in step.
         TextView label = (TextView)container.findViewById(2136604673);
         if (label != null) {
            label.setText(text);
         }

         return unit;
      }

      FrameLayoutProvider provider;
      if (activity instanceof FrameLayoutProvider) {
         provider = (FrameLayoutProvider)activity;
      } else {
         provider = null;
      }

      ViewGroup parent;
      // An activity that provides its own container is preferred; if it provides none or returns
      // null, the standard content frame is used.
      if (provider == null || (parent = provider.getContainer()) == null) {
         parent = (FrameLayout)activity.findViewById(android.R.id.content);
         if (parent == null) {
            return unit;
         }
      }

      if (text == null) {
         text = !WidgetHelpers.isEnglish(activity) ? "加载中…" : fallback;
      }

      // Sizes are given in dp and scaled by density; at density 2.0, padding is 36 px, the corner
      // radius is 32 px and the minimum size is 240 px.
      float density = activity.getResources().getDisplayMetrics().density;
      boolean dark = ThemeColors.themeName(activity).equals("dark");
      LinearLayout card = LayoutUtils.createGravityLayout(activity, 1, 17);
      int padding = (int)(18 * density);
      float radius = 16 * density;
      GradientDrawable background = LayoutUtils.applyLayoutPadding(card, padding, padding, padding, (int)radius);
      background.setCornerRadius(radius);
      background.setColor(Color.parseColor(dark ? "#20232A" : "#FFFFFF"));
      card.setBackground(background);
      card.setElevation(24 * density);
      int minSize = (int)(120 * density);
      card.setMinimumWidth(minSize);
      card.setMinimumHeight(minSize);
      ProgressRingView ring = new ProgressRingView(activity, 28.0F);
      Double progress = this.progress;
      // A null progress leaves the ring's progress unset.
      if (progress != null) {
         ring.setProgress(progress);
      }

      TextView label = new TextView(activity);
      label.setId(2136604673);
      label.setText(text);
      label.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
      label.setTextSize(13.0F);
      label.setGravity(Gravity.CENTER);
      label.setPadding(0, (int)(12 * density), 0, 0);
      card.addView(ring, new LinearLayout.LayoutParams(-2, -2));
      card.addView(label, new LinearLayout.LayoutParams(-2, -2));
      FrameLayout overlay = new FrameLayout(activity);
      overlay.setBackgroundColor(Color.parseColor(dark ? "#70000000" : "#52000000"));
      // Being clickable and focusable, the dimmed frame takes taps and focus, so they do not reach
      // the views underneath.
      overlay.setClickable(true);
      overlay.setFocusable(true);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
      params.gravity = Gravity.CENTER;
      overlay.addView(card, params);
      // attachedView is set before addView, so a later call updates this overlay's label even if
      // adding it failed.
      session.attachedView = overlay;

      // An error while adding the overlay is caught and handed to x4.a_2.b.
      try {
         parent.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
      } catch (Throwable error) {
         x4.a_2.b(error);
      }

      return unit;
   }
}
