/*
 * A Runnable that hides the soft keyboard through KeyboardUtils.hideKeyboard for the stored
 * EditText and Activity. Every mode value makes that same call.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.EditText;

public final class HideKeyboardRunnable implements Runnable {
   public final Activity activity;
   public final EditText editText;
   public final int mode;

   public HideKeyboardRunnable(EditText editText, Activity activity, int mode) {
      this.mode = mode;
      this.editText = editText;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0:
            KeyboardUtils.hideKeyboard(this.editText, this.activity);
            return;
         default:
            KeyboardUtils.hideKeyboard(this.editText, this.activity);
            return;
      }
   }
}
