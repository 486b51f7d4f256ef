package cn.dalvovel.xbundleapp;

import android.view.KeyEvent;
import android.view.View;

/** A hardware Enter on the AI board field submits the text instead of breaking the line. */
public final class BoardKeyListener implements View.OnKeyListener {
    public final int kind;
    public final AiBoardView owner;

    public BoardKeyListener(int kind, AiBoardView owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.isShiftPressed()) {
            return false;
        }
        // The up event of the same press is swallowed too, so it adds no line break.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            this.owner.submit();
        }
        return true;
    }
}
