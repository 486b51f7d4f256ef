/*
 * Focus listener for a text field that acts only when focus leaves it, handing the shared holder,
 * activity, edit text and both text views to AppHelper.onFieldBlurred; gaining focus does nothing.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class FocusLossListener implements View.OnFocusChangeListener {
    public final TextView labelView;
    public final EditText editText;
    /**
     * Kotlin reference cell shared with the code that created the listener, so a value stored in
     * it by either side is seen by both.
     */
    public final ObjectRef holder;
    public final TextView hintView;
    public final Activity activity;

    public FocusLossListener(
            ObjectRef objectRef,
            Activity activity2,
            EditText editText2,
            TextView textView,
            TextView textView2) {
        activity = activity2;

        editText = editText2;
        holder = objectRef;
        labelView = textView;
        hintView = textView2;
    }

    @Override
    public final void onFocusChange(View view, boolean focus) {
        if (!focus) {
            Activity activity2 = activity;
            EditText editText2 = editText;
            // 失去焦点
            AppHelper.onFieldBlurred(holder, activity2, editText2,
                                    labelView, hintView);
        }
    }

}
