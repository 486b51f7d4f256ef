/*
 * Focus listener whose mode picks the target. Mode 0 passes the focus flag to an AiBoardView's
 * frame style. Any other mode fires onFocus and onBlur events on a FocusableView and, in "blur"
 * commit mode, schedules a delayed text commit. The view argument of onFocusChange is ignored in
 * favour of the stored view.
 */
package cn.dalvovel.xbundleapp;

import android.os.Handler;
import android.view.View;

public final class TextInputFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final View view;

    public TextInputFocusListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.mode) {
            case 0:
                ((AiBoardView) this.view).applyFrameStyle(z);
                return;
            default:
                FocusableView focusableView = (FocusableView) this.view;
                if (z) {
                    // suppressEvents blocks both events and the commit.
                    if (!focusableView.suppressEvents) {
                        focusableView.fireEvent("onFocus", false);
                    }
                } else if (!focusableView.suppressEvents) {
                    if (M4.j_2.a(focusableView.commitMode, "blur")) {
                        // Commit the text after a delay, replacing any pending commit
                        String currentText = focusableView.getCurrentText();
                        Handler handler = focusableView.handler;
                        TaskRunnable2 taskRunnable2 = focusableView.pendingCommit;
                        if (taskRunnable2 != null) {
                            handler.removeCallbacks(taskRunnable2);
                        }
                        int i = 29;
                        TaskRunnable2 taskRunnable22 = new TaskRunnable2(i, focusableView, currentText);
                        focusableView.pendingCommit = taskRunnable22;
                        handler.postDelayed(taskRunnable22, focusableView.commitDelay);
                    }
                    // onBlur fires on every unsuppressed blur, after any commit is scheduled,
                    // whatever the commit mode.
                    focusableView.fireEvent("onBlur", true);
                }
                return;
        }
    }
}
