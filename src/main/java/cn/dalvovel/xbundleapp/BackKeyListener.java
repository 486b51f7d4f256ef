package cn.dalvovel.xbundleapp;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Back key on DialogPresenter's scrim: on release it takes the cancel path, like a tap outside the
 * panel, and consumes the key.
 */
public final class BackKeyListener implements View.OnKeyListener {
    public final L4.a_2 onCancel;
    public final M4.m_2 dismissed;
    public final M4.r_2 backCallback;
    public final FrameLayout scrim;
    public final LinearLayout panel;

    public BackKeyListener(L4.a_2 onCancel, M4.m_2 dismissed, M4.r_2 backCallback, FrameLayout scrim, LinearLayout panel) {
        this.onCancel = onCancel;
        this.dismissed = dismissed;
        this.backCallback = backCallback;
        this.scrim = scrim;
        this.panel = panel;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            new PanelDismissAction(this.onCancel, this.dismissed, this.backCallback, this.scrim, this.panel, 1).a();
        }
        return true;
    }
}
