package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import kotlin.jvm.functions.Function0;

/**
 * A deferred action on one target, chosen by kind:
 * <ul>
 * <li>0: an AI board the compose view launched has settled; the view redraws its state.</li>
 * <li>2: the floating card has slid away; the activity finishes without a second animation.</li>
 * <li>4: runs the given action (a popup's delete item).</li>
 * <li>6: the QR login state changed; the panel redraws.</li>
 * <li>8: the sync confirm dialog was accepted; the switch turns on without notifying.</li>
 * <li>9: runs the given action on the main thread (handed from a worker thread).</li>
 * <li>11: removes a notice view from its parent.</li>
 * <li>13: reloads the alert history screen.</li>
 * <li>14: back on the credential sheet closes it.</li>
 * <li>any other kind: runs the wrapped option action after its dialog closed.</li>
 * </ul>
 */
public final class DispatchingAction implements L4.a_2 {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final int kind;
    public final Object target;

    public DispatchingAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object a() {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ((AiBoardView) target).refreshState();
                break;
            case 2:
                FloatingActivity.finishImmediately((FloatingActivity) target);
                break;
            case 4:
                ((Function0) target).invoke();
                break;
            case 6:
                ((QrLoginPanel) target).updateView();
                break;
            case 8:
                ((ToggleSwitchView) target).setCheckedSilently(true);
                break;
            case 9: {
                Function0 action = (Function0) target;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        action.invoke();
                    }
                });
                break;
            }
            case 11: {
                View view = (View) target;
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                break;
            }
            case 13:
                ((Activity) target).recreate();
                break;
            case 14:
                ((CredentialSheet) target).dismiss();
                break;
            default:
                // The wrapped option is an XBAction (ActionClickListener2, kind 16): its onTap runs.
                if (target instanceof XBAction) ((XBAction) target).onTap.a();
                else ((Function0) target).invoke();
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
