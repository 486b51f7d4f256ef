package delegate;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * The action-mode state of one activity window (appcompat keeps its own delegate's fields
 * package-private): the shown mode, its bar view or popup, the bar's running fade, and the back
 * callback that closes the mode. SyncClient.finishActionMode tears the mode down through these.
 */
public final class AppDelegate {
    public final Window window;
    public final ViewGroup subDecor;
    public ActionMode actionMode;
    public ActionBarContextView modeView;
    public PopupWindow modePopup;
    public ViewPropertyAnimatorCompat fadeAnimation;

    /** Shows the mode's popup across the top of the window. */
    public final Runnable showModePopup = new Runnable() {
        @Override
        public void run() {
            if (modePopup != null && modeView != null) {
                modePopup.showAtLocation(modeView, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            }
        }
    };

    /** Enabled while a mode is shown, so back finishes the mode first. */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    };

    public AppDelegate(Window window, ViewGroup subDecor) {
        this.window = window;
        this.subDecor = subDecor;
    }

    /** Brings the back callback in line with whether a mode is shown. */
    public void refreshState() {
        backCallback.setEnabled(actionMode != null);
    }
}
