package cn.dalvovel.xbundleapp;

/**
 * Default content of the sync seed file (ThemeSettings.syncFileStore) when it is missing or
 * unreadable: an empty JSON object, so no sync keys are listed.
 */
public final class SyncSeed implements L4.a_2 {
    public static final SyncSeed FACTORY = new SyncSeed();

    private SyncSeed() {
    }

    @Override
    public final Object a() {
        return new com.google.gson.JsonObject();
    }
}
