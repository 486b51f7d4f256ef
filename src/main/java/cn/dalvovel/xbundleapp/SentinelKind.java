package cn.dalvovel.xbundleapp;

import android.content.Context;
import java.io.File;

/**
 * The fixed outcomes of ExternalNavigator.classify: FIRST a blocked scheme, SECOND an in-app
 * route, THIRD nothing to open, FOURTH an http(s) page shown inside the app. An external app is
 * an ExternalApp instead.
 */
public final class SentinelKind extends ExpiryBase {
    public static final SentinelKind FIRST = new SentinelKind("FIRST");
    public static final SentinelKind SECOND = new SentinelKind("SECOND");
    public static final SentinelKind THIRD = new SentinelKind("THIRD");
    public static final SentinelKind FOURTH = new SentinelKind("FOURTH");

    private final String name;

    private SentinelKind(String name) {
        this.name = name;
    }

    /**
     * The state line a gone card shows for its bundle: the revoked chip for a shared bundle whose
     * share was revoked, else empty.
     */
    public static String stateText(BundleInfo bundle, Context context) {
        if (bundle.origin == BundleOrigin.SHARED && new File(bundle.dir, ".revoked").exists()) {
            return StringResources.get(context, "shareImport.revokedChip");
        }
        return "";
    }

    @Override
    public String toString() {
        return this.name;
    }
}
