/*
 * One click listener class serves two screens. The kind is fixed by the constructor used, and
 * onClick branches on it. Kind 0 acts on the pill's action string through the board. Any other
 * kind hands the stored QR holders back to SyncActivity.refreshPairQr.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Ref;

/**
 * Taps on a status line. Kind 0, a dashboard card's status pill: its action runs ("pro" opens the
 * Pro screen, "bind" the bundle's credentials, "retry" reloads the card; "none" does nothing).
 * Kind 1, the expired pairing QR of the sync screen: a new QR replaces it.
 */
public final class StatusClickListener implements View.OnClickListener {
    /**
     * The fields are shared by both kinds. For the QR kind, host is the activity, pill the payload
     * box, state the timer box, key the status label and holder the regen view.
     */
    public final int kind;
    public final Object host;
    public final Object pill;
    public final Object path;
    public final Object state;
    public final Object key;
    public final Object holder;
    public final View extra;

    public StatusClickListener(DashBoardController host, WidgetPill pill, String bundleId, TextProvider state, String key,
                               CanvasPanelHolder holder) {
        this.kind = 0;
        this.host = host;
        this.pill = pill;
        this.path = bundleId;
        this.state = state;
        this.key = key;
        this.holder = holder;
        this.extra = null;
    }

    /**
     * qrView is stored in both path and extra; onClick passes extra on.
     */
    public StatusClickListener(Ref.ObjectRef payload, View qrView, SyncActivity activity, Ref.ObjectRef timer, TextView status,
                               TextView regenView, int kind) {
        this.kind = kind;
        this.host = activity;
        this.pill = payload;
        this.path = qrView;
        this.state = timer;
        this.key = status;
        this.holder = regenView;
        this.extra = qrView;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            DashBoardController board = (DashBoardController) this.host;
            String action = ((WidgetPill) this.pill).action;
            // An action that matches none of the three branches falls through to the return, so
            // nothing happens.
            if (action.equals("pro")) {
                RenviNiaWidgetHelper.startProActivity(board.activity, "paused", null, null, false);
            } else if (action.equals("bind")) {
                RenviNiaWidgetHelper.startCredentialsActivity(board.activity, (String) this.path, ((NeedsCredential) this.state).declId);
            } else if (action.equals("retry")) {
                // The card's key is marked active before refresh, so that refresh reloads this
                // card.
                board.activeIds.add((String) this.key);
                board.refresh();
            }
            return;
        }
        ((SyncActivity) this.host).refreshPairQr((Ref.ObjectRef) this.pill, this.extra, (Ref.ObjectRef) this.state,
                (TextView) this.key, (TextView) this.holder);
    }
}
