/*
 * Keeps the activity's editDrafts map up to date with one field's text, stored under the key given
 * at construction.
 */
package cn.dalvovel.xbundleapp;

import android.text.Editable;
import android.text.TextWatcher;

public final class TemplateTextWatcher implements TextWatcher {
	public final TemplateInstallActivity activity;
	public final String key;

	public TemplateTextWatcher(TemplateInstallActivity templateInstallActivity, String str) {
		this.activity = templateInstallActivity;
		this.key = str;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// A null editable is saved as an empty string, so after any change the draft entry holds a
		// string.
		String text = editable != null ? editable.toString() : null;
		this.activity.editDrafts.put(this.key, text != null ? text : "");
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
	}
}
