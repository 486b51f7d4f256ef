/*
 * Dismisses the navigator when the back key is released and consumes that event; every other key
 * event, including the back key press, is left to other handlers.
 */
package cn.dalvovel.xbundleapp;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener3 implements View.OnKeyListener {

    public final UiThreadCallback navigator;

    public BackKeyListener3(UiThreadCallback callback) {
        this.navigator = callback;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Matching only ACTION_UP makes dismiss run once per back press instead of once on press
        // and again on release.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            navigator.dismiss(null);
            return true;
        }
        return false;
    }
}
