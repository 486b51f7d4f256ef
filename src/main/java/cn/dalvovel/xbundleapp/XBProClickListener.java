/*
 * Handles clicks for five controls of an XBProActivity, chosen by kind. Kind 0 opens SyncActivity.
 * Kind 1 refreshes the plan, or sends the user to log in first. Kinds 2 and 3 finish the activity.
 * Any other kind dismisses the card with an animation, or returns to MainActivity.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public final class XBProClickListener implements View.OnClickListener {

    public final int kind;
    public final XBProActivity activity;

    public XBProClickListener(XBProActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                int i = XBProActivity.ZERO;
                Context context = activity;
                M4.j_2.e(context, "ctx");
                context.startActivity(new Intent(context, SyncActivity.class));
                return;
            case 1:
                XBProActivity act = activity;
                // Taps are ignored while a fetch is in flight or the purchase panel is loading, so
                // one plan request cannot be started twice.
                if (act.fetchInFlight) {
                    return;
                }
                ProPurchasePanel panel = act.ctaBar;
                if (panel != null && panel.loading) {
                    return;
                }
                User user = AuthSession.authState;
                // Without a token, the time of the login request is recorded in wall-clock
                // milliseconds and login is opened with code 12; refreshPlan is skipped.
                if (!AuthSession.hasToken(act)) {
                    Object catalog = ProductCatalog.EMPTY;
                    ProductCatalog.takePendingOrder();
                    ExpiryBase.loginRequestedAt = System.currentTimeMillis();
                    AppHelper.openLogin(12, null, act, true);
                    return;
                }
                act.refreshPlan();
                return;
            case 2:
                int i2 = XBProActivity.ZERO;
                activity.finish();
                return;
            case 3:
                int i3 = XBProActivity.ZERO;
                activity.finish();
                return;
            default:
                int i4 = XBProActivity.ZERO;
                XBProActivity act2 = activity;
                act2.getClass();
                if (act2 instanceof XBProCardActivity && act2.card != null) {
                    // The finishing flag makes the dismiss animation start only once, even if the
                    // user taps again during it.
                    if (act2.finishing) {
                        return;
                    }
                    View view2 = act2.backdrop;
                    M4.j_2.b(view2);
                    act2.finishing = true;
                    view2.animate().alpha(0.0f).setDuration(220L).start();
                    // The backdrop fades out while the card fades and shrinks to 92%, both over
                    // 220 ms.
                    act2.card.animate().alpha(0.0f).scaleX(0.92f).scaleY(0.92f).setDuration(220L).setInterpolator(new AccelerateInterpolator()).withEndAction(new ProActivityTask(act2, 0)).start();
                    return;
                }
                // Outside card mode, this returns to MainActivity with the focusFirstPaused extra
                // set to true, then finishes.
                act2.startActivity(new Intent(act2, MainActivity.class).addFlags(603979776).putExtra("xb.dash.focusFirstPaused", true));
                act2.finish();
        }
    }
}
