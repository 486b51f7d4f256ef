package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The start button of the AI board consent sheet: stores the consent time (xb_ai_board/consentAt),
 * closes the sheet and, once it is gone, runs the pending send.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final Context context;
    public final L4.a_2 action;
    public final M4.m_2 closed;
    public final M4.r_2 callbackRef;
    public final View scrim;
    public final FrameLayout panel;
    public final FrameLayout root;
    public final FrameLayout overlayRoot;

    public ClickActionListener(Context context, L4.a_2 action, M4.m_2 closed, M4.r_2 callbackRef, View scrim,
            FrameLayout panel, FrameLayout root, FrameLayout overlayRoot) {
        this.context = context;
        this.action = action;
        this.closed = closed;
        this.callbackRef = callbackRef;
        this.scrim = scrim;
        this.panel = panel;
        this.root = root;
        this.overlayRoot = overlayRoot;
    }

    @Override
    public final void onClick(View view) {
        // A second tap while the sheet closes does nothing.
        if (this.closed.a) {
            return;
        }
        this.context.getSharedPreferences("xb_ai_board", 0).edit().putLong("consentAt", System.currentTimeMillis()).apply();
        WidgetHelpers.dismissOverlay(this.closed, this.callbackRef, this.scrim, this.panel, this.root, this.overlayRoot, this.action);
    }
}
