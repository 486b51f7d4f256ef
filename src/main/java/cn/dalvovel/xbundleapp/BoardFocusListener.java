package cn.dalvovel.xbundleapp;

import android.view.View;

/** Redraws the AI board input frame with the focused or unfocused border. */
public final class BoardFocusListener implements View.OnFocusChangeListener {
    public final AiBoardView owner;
    public final int kind;

    public BoardFocusListener(AiBoardView owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        this.owner.applyFrameStyle(hasFocus);
    }
}
