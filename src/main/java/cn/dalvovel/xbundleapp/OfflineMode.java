package cn.dalvovel.xbundleapp;

public final class OfflineMode extends TextProvider {
    /**
     * The single shared instance, whose label is "offline".
     */
    public static final OfflineMode INSTANCE = new OfflineMode();


    @Override
    public final String getLabel() {
        return "offline";
    }


}
