package cn.dalvovel.xbundleapp;

/** Hash-mix steps of the data classes' hashCode for fields the shared helpers don't cover. */
public final class HashCodes {
    private HashCodes() {
    }

    /** One hash step for a boolean field: (acc + Boolean.hashCode(value)) * factor. */
    public static int mixBoolean(int acc, int factor, boolean value) {
        return (acc + Boolean.hashCode(value)) * factor;
    }
}
