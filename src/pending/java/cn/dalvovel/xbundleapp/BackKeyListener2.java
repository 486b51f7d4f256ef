package cn.dalvovel.xbundleapp;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public final class BackKeyListener2 implements DialogInterface.OnKeyListener {
	public final WidgetEditor editor;

	public BackKeyListener2(WidgetEditor widgetEditor) {
		this.editor = widgetEditor;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Key 4 is KEYCODE_BACK and action 1 is ACTION_UP, so each press is handled once, on
		// release.
		if (keyCode == 4 && event.getAction() == 1) {
			WidgetEditor editor = this.editor;
			// While loading, the key is not consumed and default dialog handling applies.
			if (!editor.loading) {
				FrameLayout overlay = editor.overlay;
				// Each press peels one layer: overlay, then history view, then result, and only
				// then dismisses.
				if (overlay != null) {
					editor.root.removeView(overlay);
					editor.overlay = null;
				} else if (editor.historyMode && !editor.historyInit) {
					editor.historyMode = false;
					editor.render();
				} else if (editor.resultBitmap != null) {
					editor.resultBitmap = null;
					editor.statusText = "";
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
