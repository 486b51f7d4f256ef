/*
 * Reacts to finished text edits by dispatching on mode to one of four targets. It mirrors a
 * board's input into a shared draft and refreshes its error row and send button, shows or hides an
 * overlay, forwards the text to a setter, or writes a form field's value into its page state. In
 * that last case it may also start a page re-render and a delayed commit. Only afterTextChanged
 * does any work, and mode and target are fixed at construction.
 */
package cn.dalvovel.xbundleapp;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * mode decides how target is cast: 0 AiBoardView, 1 TemplateInstallActivity, 2 MapValueSetter,
 * anything else FocusableView. A mismatched target throws ClassCastException on the first edit.
 */
public final class ChangeWatcher implements TextWatcher {

    public final int mode;
    public final Object target;

    public ChangeWatcher(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
    }

    private final void eventOne(int p1, int p2, int p3, CharSequence p4) {
    }

    private final void eventTwo(int p1, int p2, int p3, CharSequence p4) {
    }

    private final void eventThree(int p1, int p2, int p3, CharSequence p4) {
    }

    private final void eventFour(int p1, int p2, int p3, CharSequence p4) {
    }

    private final void eventFive(int p1, int p2, int p3, CharSequence p4) {
    }

    private final void eventSix(int p1, int p2, int p3, CharSequence p4) {
    }

    private final void eventSeven(int p1, int p2, int p3, CharSequence p4) {
    }

    private final void eventEight(int p1, int p2, int p3, CharSequence p4) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Fallback for a null editable or a null string form, so cases 0, 2 and the default branch
        // pass on an empty string rather than null.
        String text = "";
        switch (this.mode) {
            case 0: {
                AiBoardView boardView = (AiBoardView) this.target;
                if (boardView.inputField != null) {
                    String current;
                    if (editable != null) {
                        current = editable.toString();
                    } else {
                        current = null;
                    }
                    // draftText is static and written through the class, so every AiBoardView
                    // shares the latest draft; it is only updated while this board has an input
                    // field.
                    AiBoardView.draftText = current != null ? current : text;
                }
                // A shown error is cleared and its row redrawn once, while the send button is
                // updated on every edit.
                if (boardView.errorText != null) {
                    boardView.errorText = null;
                    boardView.refreshErrorRow();
                }
                boardView.updateSendVisibility();
                return;
            }
            case 1: {
                TemplateInstallActivity builder = (TemplateInstallActivity) this.target;
                View view = builder.overlayFrame;
                if (view != null) {
                    // The overlay is hidden when there is no editable, when U4.r_2.J0 returns true
                    // for it, or while the builder is busy; otherwise it is shown.
                    view.setVisibility(editable == null || U4.r_2.J0(editable) || builder.busy ? View.GONE : View.VISIBLE);
                }
                return;
            }
            case 2: {
                // A null editable leaves text empty, so invoke always receives a non-null string.
                if (editable != null) {
                    String value = editable.toString();
                    if (value != null) {
                        text = value;
                    }
                }
                ((MapValueSetter) this.target).invoke(text);
                return;
            }
            default: {
                FocusableView field = (FocusableView) this.target;
                // While suppressEvents is true, edits neither change the page state nor schedule a
                // render or commit.
                if (!field.suppressEvents) {
                    Editable current = field.getText();
                    if (current != null) {
                        String value = current.toString();
                        if (value != null) {
                            text = value;
                        }
                    }
                    XPage aPage = field.form;
                    if (aPage != null) {
                        String key = field.key;
                        // The state is copied into a new LinkedHashMap, and the copy is passed to
                        // setState, so the old map object is not changed in place. An existing key
                        // keeps its position, and a new key is appended at the end.
                        Map values = new LinkedHashMap<>((Map) aPage.getState());
                        values.put(key, text);
                        aPage.setState(values);
                    }
                    Editable editable1 = field.getText();
                    // Only react once any IME composition has been committed.
                    if (editable1 == null || BaseInputConnection.getComposingSpanStart(editable1) == -1) {
                        XPage cPage = field.form;
                        // A render is started only when the page has rendered and is not loading.
                        if (cPage != null && cPage.getRendered() && !cPage.isLoading()) {
                            // Clearing rendered first makes later edits skip this block until
                            // rendered is set true again.
                            cPage.setRendered(false);
                            kotlinx.coroutines.CoroutineScope scope = cPage.getRenderContext();
                            // With no render scope nothing is launched, but rendered has already
                            // been set false.
                            if (scope != null) {
                                X4.B_2.v(scope, null, new RefreshCoroutine3(cPage, null), 3);
                            }
                        }
                        // Whether a commit is scheduled depends on M4.j_2.a applied to commitMode
                        // and "change".
                        if (M4.j_2.a(field.commitMode, "change")) {
                            TaskRunnable2 pending = field.pendingCommit;
                            Handler handler = field.handler;
                            // Cancelling the previous task before posting means only the last edit
                            // within commitDelay fires, and it carries that edit's text.
                            if (pending != null) {
                                handler.removeCallbacks(pending);
                            }
                            // Example: with commitDelay 300 and edits at 0, 100 and 200 ms, the
                            // first two tasks are removed, and only the task from the 200 ms edit
                            // runs, at 500 ms.
                            handler.postDelayed(field.pendingCommit = new TaskRunnable2(29, field, text), field.commitDelay);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
