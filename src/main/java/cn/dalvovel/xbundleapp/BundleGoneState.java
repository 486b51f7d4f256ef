/*
 * Singleton TextProvider whose label is always the fixed text "bundleGone".
 */
package cn.dalvovel.xbundleapp;

public final class BundleGoneState extends TextProvider {
    public static final BundleGoneState INSTANCE = new BundleGoneState();

    @Override
    public final String getLabel() {
        return "bundleGone";
    }
}
