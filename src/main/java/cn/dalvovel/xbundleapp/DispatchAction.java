package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One deferred UI action, chosen by kind; the first and second values are what that kind works on.
 * <ul>
 * <li>0: after a widget from a share was added (WidgetActivity, new item key): opens the
 * dashboard.</li>
 * <li>4: "see my wishes" on the wish sheet (FormViewBuilder, Activity).</li>
 * <li>8: opens a credential's help link (CredentialSheet, https URL).</li>
 * <li>9: unregisters a back callback (OnBackInvokedDispatcher, OnBackInvokedCallback).</li>
 * <li>13: copies a page link (Activity, link).</li>
 * <li>14: opens the feedback form for a bundle (Activity, BundleInfo).</li>
 * <li>overlay form: removes an image overlay from its container.</li>
 * </ul>
 */
public final class DispatchAction implements Function0<Unit> {
    /** Kind of the overlay form: first is the container, second the overlay. */
    private static final int KIND_OVERLAY = -1;

    public final int kind;
    public final Object first;
    public final Object second;
    /** The coroutine scope the overlay was shown from (overlay form only). */
    public final Object scope;

    public DispatchAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.scope = null;
    }

    public DispatchAction(Object scope, ViewGroup container, View overlay) {
        this.kind = KIND_OVERLAY;
        this.scope = scope;
        this.first = container;
        this.second = overlay;
    }

    public final void execute() {
        invoke();
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case KIND_OVERLAY:
                ((ViewGroup) this.first).removeView((View) this.second);
                break;
            case 0:
                // The new item (second) sits on the board the dashboard opens on.
                WidgetHelpers.openDashboard((Activity) this.first);
                break;
            case 4: {
                FormViewBuilder host = (FormViewBuilder) this.first;
                Activity activity = (Activity) this.second;
                if (host.palette != null) {
                    host.palette.dismiss();
                }
                if (activity instanceof XBWishesActivity) {
                    ((XBWishesActivity) activity).loadWishes();
                } else {
                    RenviNiaWidgetHelper.startWishesActivity(activity, null);
                }
                break;
            }
            case 8: {
                CredentialSheet sheet = (CredentialSheet) this.first;
                try {
                    sheet.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) this.second)));
                } catch (Exception e) {
                    Log.w("XBCRED", "no browser for help link");
                }
                break;
            }
            case 9:
                ((OnBackInvokedDispatcher) this.first).unregisterOnBackInvokedCallback((OnBackInvokedCallback) this.second);
                break;
            case 13: {
                Activity activity = (Activity) this.first;
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("link", (String) this.second));
                Toaster.showMessageDefault(activity, StringResources.get(activity, "menu.linkCopied"), null, 12);
                break;
            }
            default: {
                Activity activity = (Activity) this.first;
                BundleInfo bundle = (BundleInfo) this.second;
                AppHelper.openFeedback(activity, "bug", new FeedbackTarget(bundle.bundleId, null), null, 16);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
