/*
 * Static int table built once at class load, with one slot per ConnectionState constant.
 */
package cn.dalvovel.xbundleapp;

public abstract class SwitchMapHolder {
    // Ordinal-to-case table for switches over ConnectionState.
    public static final int[] $SwitchMap$cn$dalvovel$xbundleapp$ConnectionState;

    static {
        int[] map = new int[ConnectionState.values().length];
        try {
            // Ordinals 0, 3, 2, 1 and 4 get cases 1 through 5 in that order, so ordinal 3 maps to
            // case 2. Any slot not set here stays 0.
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$cn$dalvovel$xbundleapp$ConnectionState = map;
    }
}
