package cn.dalvovel.xbundleapp;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's Send action (IME action 4) on the AI board field submits the text. */
public final class BoardEditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final AiBoardView owner;

    public BoardEditorActionListener(int kind, AiBoardView owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != 4) {
            return false;
        }
        this.owner.submit();
        return true;
    }
}
