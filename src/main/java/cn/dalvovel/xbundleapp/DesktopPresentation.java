package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What a home-screen widget shows besides its picture: an EmptyState (text lines in place of the
 * picture) or a PillImageTap (the picture, with an optional badge pill). The title is the tap
 * action ("open", "bind", "pro", ...). WidgetStates picks one for a render state.
 */
public abstract class DesktopPresentation {

    public abstract String getTitle();

    /**
     * Until privacy consent is given the app does no work for its widgets, so every widget shows
     * the pending placeholder.
     */
    public static boolean isPending(Context context) {
        return WidgetHelpers.needsPrivacyConsent(context);
    }

    /**
     * The credential and plan state of one bound widget: the bundle's required credentials that
     * have no usable entry (missing) or whose entry is marked invalid (expired), and whether the
     * brick is paused by the free plan. Its toEffect gives the state that blocks a render.
     */
    public static CredSnapshot sessionFor(Context context, String bundleId, String brickId) {
        ArrayList missing = new ArrayList();
        for (Object element : BundleDeclarations.parseManifest(bundleId)) {
            CredentialDecl decl = (CredentialDecl) element;
            if (decl.required && CredentialStore.findEntry(bundleId, decl.id) == null) {
                missing.add(decl.id);
            }
        }
        ArrayList expired = new ArrayList();
        for (Object element : BundleDeclarations.findInvalidDeclarations(bundleId)) {
            expired.add(((CredentialDecl) element).id);
        }
        boolean paused = !AppHelper.isPro(context) && AppHelper.isBrickPaused(context, brickId);
        return new CredSnapshot(brickId, missing, expired, paused);
    }

    /**
     * A local redraw that has nothing to draw keeps the widget's last picture while the network is
     * up (the next refresh brings a new one); offline, the widget shows it is unavailable.
     */
    public static boolean shouldKeepCurrent(Context context) {
        return WidgetHelpers.canQueryNetwork(context);
    }

    public static Bitmap iconBitmap(Context context, String name, int size, int color) {
        return WidgetHelpers.iconBitmap(context, name, size, color);
    }
}
