package cn.dalvovel.xbundleapp;

/**
 * Where an installed bundle came from, as written to its ".origin" file. An unknown or missing
 * file reads as DOWNLOADED.
 */
public enum BundleOrigin {
    DOWNLOADED("downloaded"),
    SHARED("shared"),
    AUTHORED_LOCAL("authored-local");

    public final String value;
    /** The same text under the name the backup code reads. */
    public final String name;

    BundleOrigin(String value) {
        this.value = value;
        this.name = value;
    }
}
