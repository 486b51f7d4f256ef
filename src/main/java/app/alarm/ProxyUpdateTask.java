/*
 * Runs one of several unrelated jobs chosen by mode, each reading its inputs from the three
 * untyped fields that a constructor filled. Mode 0 applies a proxy-update broadcast's flags to the
 * constraint proxy receivers and finishes the broadcast. Mode 1 calls a Callable and posts the
 * result to a Handler. Mode 2 starts work on a Processor, mode 3 starts a ValueAnimator and mode 4
 * sizes a bottom sheet frame. Every other mode destroys a web view and removes a child frame.
 * Fields are cast only inside run(), so a wrongly typed field surfaces there as a
 * ClassCastException.
 */
package app.alarm;

import A0.s_2;
import androidx.work.impl.Processor;

import androidx.work.impl.StartStopToken;
import androidx.work.WorkerParameters;

import androidx.core.view.WindowInsetsAnimationCompat;

import K0.m_2;

import M4.j_2;
import M4.r_2;

import N.G_2;
import N.o0_2;

import app.form.FormPageDialog;
import app.util.DensityUtils;

import androidx.fragment.app.Fragment;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import cn.dalvovel.xbundleapp.XBridgeWebHost;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import E.c_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import x4.a_2;

public final class ProxyUpdateTask implements Runnable {
    /**
     * Final and set by every constructor; it alone picks the branch in run(), so the field types
     * must match what that branch casts them to.
     */
    public final int mode;

    /**
     * Their meaning depends on mode: an Intent, Context and PendingResult in mode 0; a Processor,
     * StartStopToken and RuntimeExtras in mode 2; a frame, content view and FormPageDialog in mode
     * 4.
     */
    public Object firstArg, secondArg, thirdArg;

    /**
     * Mode 1 expects firstArg to be a Callable, secondArg a Consumer and thirdArg a Handler. All three
     * must be assigned before run().
     */
    public ProxyUpdateTask() {
        super();
        // Only the no-argument constructor produces mode 1.
        this.mode = 1;
    }

    /**
     * The caller chooses the mode, so this constructor can build mode 4 or the default branch; x
     * is not stored, and y, z and j become the first, second and third fields in that order.
     */
    public ProxyUpdateTask(Object x, Object y, View z, Object j, int mode) {
        this.mode = mode;
        this.firstArg = y;
        this.secondArg = z;
        this.thirdArg = j;
    }

    /**
     * Mode 2 keeps the processor, token and extras in that order for startWork.
     */
    public ProxyUpdateTask(Processor d, StartStopToken b, WorkerParameters.RuntimeExtras p) {
        this.mode = 2;
        j_2.e(d, "processor");
        this.firstArg = d;
        this.secondArg = b;
        this.thirdArg = p;
    }

    public ProxyUpdateTask(Intent v, Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.mode = 0;
        this.firstArg = v;
        this.secondArg = context;
        this.thirdArg = pendingResult;
    }

    /**
     * The state argument is not kept; secondArg gets the bounds and thirdArg the animator, though
     * only the animator is read in run().
     */
    public ProxyUpdateTask(View frame, WindowInsetsAnimationCompat state, WindowInsetsAnimationCompat.BoundsCompat dialog, ValueAnimator dimAnimator) {
        this.mode = 3;
        this.firstArg = frame;
        this.secondArg = dialog;
        this.thirdArg = dimAnimator;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Enables or disables each constraint proxy receiver as requested by the intent.
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.thirdArg;
                Context context = (Context) this.secondArg;
                Intent intent = (Intent) this.firstArg;
                // Each flag defaults to false, so an intent missing an extra switches that proxy
                // off rather than leaving it as it was.
                try {
                    boolean batteryNotLow = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean batteryCharging = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean storageNotLow = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean networkState = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    s_2.d().a(s_2.f(ConstraintProxyUpdateReceiver.class.getSimpleName()), "Updating proxies: (BatteryNotLowProxy (" + batteryNotLow
                            + "), BatteryChargingProxy (" + batteryCharging + "), StorageNotLowProxy ("
                            + storageNotLow + "), NetworkStateProxy (" + networkState + "), ");
                    m_2.a(context, Class.forName("androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy"), batteryNotLow);
                    m_2.a(context, Class.forName("androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy"), batteryCharging);
                    m_2.a(context, Class.forName("androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy"), storageNotLow);
                    m_2.a(context, Class.forName("androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy"), networkState);
                } catch (ClassNotFoundException e) {
                    // The proxies are WorkManager's (package-private outer class), so they are
                    // named by their binary names.
                    throw new IllegalStateException(e);
                } finally {
                    // Runs even when a class lookup throws, so the broadcast's pending result is
                    // always finished and the receiver does not hold the broadcast open.
                    pendingResult.finish();
                }
                return;
            case 1:
                // Stays null when call() throws, and the exception is dropped, so the Handler
                // still receives a task carrying null.
                Object r = null;
                try {
                    r = ((java.util.concurrent.Callable) firstArg).call();
                } catch (Exception e) {
                }
                ((Handler) thirdArg).post(new app.widget.DelayedTask(9, (androidx.core.util.Consumer) secondArg, r, false));
                return;
            case 2:
                ((Processor) firstArg).startWork((StartStopToken) secondArg, (WorkerParameters.RuntimeExtras) thirdArg);
                return;
            // Only the animator in thirdArg is used here.
            case 3:
            // The insets animation's start reaches the view's callbacks inside androidx.core (its
            // dispatch is private there); here the animator starts, whose listeners carry it on.
            ((ValueAnimator) this.thirdArg).start();
                return;
            case 4:
            // Fits the bottom sheet frame to the insets and the screen size.
            View frame = ((FrameLayout) firstArg);
         // Falls back to 0 when G_2.a yields nothing or its f(2) value is null, so the content
         // view then gets no extra bottom padding.
         int paddingBottomRight = 0;
        o0_2 paramType = G_2.a(frame);
        c_2 param = paramType != null ? paramType.a.f(2) : null;
      if (param != null) {
        paddingBottomRight = param.d;
      }
      // Padding is reset only when the bottom value differs, which avoids a needless relayout when
      // this runs again.
      if (((View) this.secondArg).getPaddingBottom()
          != paddingBottomRight)
        ((View) this.secondArg).
        setPadding(
            ((View) this.secondArg).
            getPaddingLeft(),
                ((View) this.secondArg).
                getPaddingTop(),
                    ((View) this.secondArg).
                    getPaddingRight(),
                paddingBottomRight);
                FormPageDialog dialog = (FormPageDialog) this.thirdArg;
            int preferred = DensityUtils.dpToPx(dialog.H(), 220);
            float screenHeight = dialog.l().getDisplayMetrics().heightPixels;
            // Because 0.80 is below 0.86, the min always returns cap; for a 2000 px tall screen
            // cap is 1600 and capLarge 1720.
            int cap = (int) (screenHeight * 0.80f);
            int capLarge = (int) (screenHeight * 0.86f);
            // The preferred height wins only when it exceeds cap: with preferred 440 and screen
            // 2000, desired is max(440, 1600) = 1600.
            int desired = Math.max(preferred, Math.min(cap, capLarge));

            ViewGroup.LayoutParams sheetLp = frame.getLayoutParams();
            // Skips all the sizing when the frame already has the desired height and a background,
            // so repeated runs do not redo the layout.
            boolean alreadyApplied = sheetLp != null && sheetLp.height == desired && frame.getBackground() != null;
            if (!alreadyApplied) {
                if (sheetLp != null) {
                    sheetLp.height = desired;
                    // Content-width cap.
                    int capWidth = (int) (430 * dialog.l().getDisplayMetrics().density);
                    // Example: at density 2.5 the cap is 1075 px, so a 1440 px wide screen narrows
                    // the sheet to 1075 px while an 1000 px screen keeps its width.
                    if (dialog.l().getDisplayMetrics().widthPixels > capWidth) {
                        sheetLp.width = capWidth;
                        CoordinatorLayout.LayoutParams sheetLag = null;
                        if (sheetLp instanceof CoordinatorLayout.LayoutParams) {
                            sheetLag = (CoordinatorLayout.LayoutParams) sheetLp;
                        }
                        if (sheetLag != null) {
                            // Centering applies only when the params are CoordinatorLayout.LayoutParams. Other params keep
                            // their gravity.
                            sheetLag.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        }
                    }
                }
                // Reassigning the layout params makes the frame pick up the changed height and
                // width; a null value is passed through unchanged.
                frame.setLayoutParams(sheetLp);
                // The minimum height keeps the frame from shrinking below the preferred 220 dp
                // value.
                frame.setMinimumHeight(preferred);
                frame.setBackgroundResource(2131165340);
                frame.setClipToOutline(true);
                ViewGroup.LayoutParams contentLp = ((View) this.secondArg).getLayoutParams();
                if (contentLp != null) {
                    contentLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                ((View) this.secondArg).setLayoutParams(contentLp);
                BottomSheetBehavior<View> sheetBehavior = BottomSheetBehavior.from(frame);
                // Skipping the collapsed state and disabling fit-to-contents let the sheet open
                // straight to the fixed desired height.
                sheetBehavior.setSkipCollapsed(true);
                sheetBehavior.setFitToContents(false);
                // Peek height is the part of the screen above the sheet: 2000 - 1600 = 400 px in
                // the example.
                int peekHeight = dialog.l().getDisplayMetrics().heightPixels - desired;
                // desired exceeds the screen height when preferred is larger than it, and the
                // clamp keeps the peek height at zero then.
                if (peekHeight < 0) peekHeight = 0;
                sheetBehavior.setPeekHeight(peekHeight);
                // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully expanded.
                sheetBehavior.setState(3);
                // Lets the first child of the content fill its parent.
                ViewGroup contentGroup = (((View) this.secondArg) instanceof ViewGroup) ? ((ViewGroup) ((View) this.secondArg)) : null;
                if (contentGroup != null) {
                    // Only the first child is stretched; other children keep their heights, and an
                    // empty group is left alone.
                    View content = contentGroup.getChildAt(0);
                    if (content != null) {
                        ViewGroup.LayoutParams cl = content.getLayoutParams();
                        if (cl != null) {
                            cl.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        content.setLayoutParams(cl);
                        content.requestLayout();
                    }
                }
                // Requested last so the frame measures again with all the changed params of its
                // children.
                frame.requestLayout();
            }
                return;
            default:
                // Every mode outside 0 to 4 ends up here, with firstArg holding an r_2 whose field
                // a holds the web host.
                r_2 ltWebView = ((r_2) this.firstArg);
        // The outer try covers the cast of ltWebView.a, while the inner one covers destroy(), so a
        // failure in either is handed to a_2.b and does not stop the removal below.
        try {
            XBridgeWebHost ltWebHost =
                (XBridgeWebHost) ltWebView.a;
            if (ltWebHost != null) {
              try {
                ltWebHost
                    .webView.destroy();
              } catch (Throwable tltWebView) {
                a_2.b(tltWebView);
              }
            }
        } catch (Throwable ctltWebView) {
          a_2.b(ctltWebView);
        }
        // Both casts happen outside any try, so wrongly typed fields throw here before removeView
        // is attempted.
        ViewGroup parentFrame = (FrameLayout) secondArg;
        FrameLayout childFrame = (FrameLayout) thirdArg;
        // Kept in its own try so that a throw from removeView is also passed to a_2.b rather than
        // leaving run().
        try {
          parentFrame.removeView(childFrame);
        } catch (Throwable rtltWebView) {
          a_2.b(rtltWebView);
        }
        break;
        }
    }

}
