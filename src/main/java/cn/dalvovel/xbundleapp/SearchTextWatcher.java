/*
 * Text watcher that, after each edit of an EditText, passes the owning FormViewBuilder, the two
 * M4.r_2 values, the EditText and the M4.m_2 callback to AppHelper.showSubmitting.
 */
package cn.dalvovel.xbundleapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** @noinspection unused*/
public final class SearchTextWatcher implements TextWatcher {

    public final FormViewBuilder owner;

    public final M4.r_2 before;

    public final M4.r_2 after;

    public final EditText editText;

    public final M4.m_2 callback;


    /**
     * editorRef and suppressRef are stored as editText and callback; all five values are kept as
     * given and passed unchanged on every edit.
     */
    public SearchTextWatcher(FormViewBuilder formViewBuilder, M4.r_2 before, M4.r_2 after, EditText editorRef, M4.m_2 suppressRef) {

        this.owner = formViewBuilder;
        this.before = before;
        this.after = after;
        this.editText = editorRef;
        this.callback = suppressRef;
    }

    public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
    }

    public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
    }

    /**
     * Only afterTextChanged acts. Every edit updates the send button (AppHelper.showSubmitting), including changes made in
     * code.
     */
    public void afterTextChanged(Editable editable) {
        AppHelper.showSubmitting(owner, before, after, editText, callback);
    }

}
