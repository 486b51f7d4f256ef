/*
 * Handles the back key for the widget editor dialog and undoes one layer per release: an open
 * overlay first, then history mode, then a shown result, and only after that it dismisses the
 * dialog.
 */
package cn.dalvovel.xbundleapp;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public final class BackKeyListener2 implements DialogInterface.OnKeyListener {
	public final DashReplicaScreen editor;

	public BackKeyListener2(DashReplicaScreen widgetEditor) {
		this.editor = widgetEditor;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the release of the back key counts (KEYCODE_BACK with ACTION_UP), and while
		// revoking the key is not consumed either.
		if (keyCode == 4 && event.getAction() == 1) {
			DashReplicaScreen editor = this.editor;
			if (!editor.revoking) {
				FrameLayout overlay = editor.editorOverlay;
				if (overlay != null) {
					editor.root.removeView(overlay);
					editor.editorOverlay = null;
				} else if (editor.historyMode && !editor.startInHistory) {
					editor.historyMode = false;
					editor.render();
				} else if (editor.resultBitmap != null) {
					editor.resultBitmap = null;
					editor.errorMessage = "";
					editor.render();
				} else {
					editor.dialog.dismiss();
				}
				return true;
			}
		}
		return false;
	}
}
