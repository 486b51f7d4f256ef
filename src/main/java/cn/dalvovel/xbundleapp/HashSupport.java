package cn.dalvovel.xbundleapp;

/**
 * Hash steps of the data classes' hashCode, for the field kinds j1.j_2 and A0.t_2 leave out.
 */
public final class HashSupport {
    private HashSupport() {
    }

    /** One hash step for a boolean field: (acc + Boolean.hashCode(value)) * factor. */
    public static int addBoolean(int acc, int factor, boolean value) {
        return (acc + Boolean.hashCode(value)) * factor;
    }

    /** One hash step for an object field: (acc + value.hashCode()) * factor. */
    public static int mixHash(Object value, int acc, int factor) {
        return (acc + value.hashCode()) * factor;
    }
}
