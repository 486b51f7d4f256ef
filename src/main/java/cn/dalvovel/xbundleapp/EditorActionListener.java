/*
 * One editor-action handler serves several screens: kind selects the behaviour and target is cast
 * to the type that kind expects, so a mismatched pair fails with ClassCastException on the first
 * action. Kinds 0 and 3 react only to the IME send action (4), kind 2 only to done (6), kind 1 to
 * every action, and any other kind to go, search, send or done.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    /**
     * Untyped so one class can serve every kind; its runtime type must be AiBoardView for 0,
     * Activity for 1, TemplateRefillAction for 2, TemplateInstallActivity for 3 and FocusableView
     * otherwise.
     */
    public final Object target;

    public EditorActionListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                if (i != 4) {
                    // Returning false leaves the action unconsumed, so the platform's default
                    // handling still runs.
                    return false;
                }
                ((AiBoardView) this.target).submit();
                return true;
            case 1:
                // Kind 1 consumes any action: it hides the soft keyboard when the input method
                // service is available and always drops the field's focus.
                Activity activity = (Activity) this.target;
                Object systemService = activity.getSystemService("input_method");
                InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                }
                textView.clearFocus();
                return true;
            case 2: {
                WeakReference weakReference = TemplateInstallActivity.hostActivityRef;
                if (i != 6) {
                    return false;
                }
                ((TemplateRefillAction) this.target).invoke();
                return true;
            }
            case 3: {
                WeakReference weakReference = TemplateInstallActivity.hostActivityRef;
                if (i != 4) {
                    return false;
                }
                ((TemplateInstallActivity) this.target).startSearch();
                return true;
            }
            default:
                // Only go, search, send and done actions submit the field
                if (i != 2 && i != 3 && i != 4 && i != 6) {
                    return false;
                }
                FocusableView focusableView = (FocusableView) this.target;
                // Only a field in submit mode passes its current text to submit, but onSubmit is
                // notified for every qualifying action regardless of mode.
                if (M4.j_2.a(focusableView.mode, "submit")) {
                    focusableView.submit(focusableView.getCurrentText());
                }
                focusableView.notifyEvent("onSubmit", true);
                return true;
        }
    }
}
