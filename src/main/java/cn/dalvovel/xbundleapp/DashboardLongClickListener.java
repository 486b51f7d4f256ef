/*
 * Long-press handler: kind 0 sends a LONG_PRESS gesture to a CardCellView target, and any other
 * kind invokes the target as a no-argument function.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class DashboardLongClickListener implements View.OnLongClickListener {
   public final int kind;
   public final Object target;

   public DashboardLongClickListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override // android.view.View.OnLongClickListener
   public final boolean onLongClick(View view) {
      Object target = this.target;
      switch (kind) {
         case 0:
            ClickKind gesture = ClickKind.LONG_PRESS;
            ((CardCellView) target).dispatchGesture(gesture);
            break;
         default:
            int mode = TvSendActivity.DEFAULT_MODE;
            ((Function0) target).invoke();
            break;
      }
      // Returns true so the long press counts as consumed and no ordinary click follows it.
      return true;
   }
}
