/*
 * Runnable that shows a confirm dialog on an activity and resumes a waiting coroutine with the
 * result. If the activity is finishing or destroyed, no dialog is shown and the coroutine resumes
 * with false at once. The done flag made in run is handed to runOnce and to both dialog handlers,
 * so every path that goes through runOnce resumes the continuation at most once.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.os.Handler;

public final class ConfirmDialogTask implements Runnable {
   public final Activity activity;
   public final String cancelText;
   public final boolean cancelable;
   public final kotlinx.coroutines.CancellableContinuation callback;
   public final String message;
   public final String okText;
   public final String bodyText;

   public ConfirmDialogTask(Activity activity, String message, String bodyText, String cancelText, String okText, boolean cancelable, kotlinx.coroutines.CancellableContinuation callback) {
      this.activity = activity;
      this.message = message;
      this.bodyText = bodyText;
      this.cancelText = cancelText;
      this.okText = okText;
      this.cancelable = cancelable;
      this.callback = callback;
   }

   // Delivers the result to the callback only once and only while it is still waiting.
   public static final void run_$lambda$2$runOnce(M4.m_2 done, kotlinx.coroutines.CancellableContinuation callback, boolean result) {
      // done.a is set before resuming, so a second call after a cancelled or completed
      // continuation, or after an earlier result, does nothing.
      if (!done.a && callback.isActive()) {
         done.a = true;
         callback.resumeWith(result);
      }
   }

   @Override
   public final void run() {
      M4.m_2 done = new M4.m_2();
      Activity activity = this.activity;
      boolean finishing = activity.isFinishing();
      kotlinx.coroutines.CancellableContinuation callback = this.callback;
      // The dialog is shown only while the activity is neither finishing nor destroyed.
      if (!finishing && !activity.isDestroyed()) {
         Handler handler = DialogViewsKt.mainHandler;
         String message = this.message;
         // An empty message becomes null before it reaches showConfirmDialog.
         if (message.length() == 0) {
            message = null;
         }

         String body = this.bodyText;
         // A missing body becomes an empty string, and missing button labels fall back to the
         // common cancel and ok strings.
         if (body == null) {
            body = "";
         }

         String cancel = this.cancelText;
         if (cancel == null) {
            cancel = StringResources.getString(activity, "common.cancel");
         }

         String ok = this.okText;
         if (ok == null) {
            ok = StringResources.getString(activity, "common.ok");
         }

         // Both handlers get the same done flag and continuation, kinds 2 and 3 telling cancel
         // from ok.
         ConfirmDialogResult onCancel = new ConfirmDialogResult(done, callback, 2);
         ConfirmDialogResult onOk = new ConfirmDialogResult(done, callback, 3);
         DialogViewsKt.showConfirmDialog(
            activity,
            message,
            body,
            cancel,
            ok,
            this.cancelable,
            false,
            null,
            false,
            onCancel,
            null,
            onOk,
            1472
         );
         return;
      }

      // Reached only when the activity is finishing or destroyed.
      run_$lambda$2$runOnce(done, callback, false);
   }
}
