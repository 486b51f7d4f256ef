package cn.dalvovel.xbundleapp;

import android.util.Log;

/** Maps a route's "type" to its SheetType and logs where a route is placed. */
public final class SheetTypes {
    private SheetTypes() {
    }

    /** "xpage" and "form" name their own hosts; null or any other type is an HTML page. */
    public static SheetType fromName(String type) {
        if ("xpage".equals(type)) {
            return SheetType.XPAGE;
        }
        if ("form".equals(type)) {
            return SheetType.FORM;
        }
        return SheetType.SHEET;
    }

    public static void logRoute(SheetType type, String placement, String bundleId, String route) {
        Log.i("XBROUTE", "open " + bundleId + route + " type=" + type.name().toLowerCase() + " placement=" + placement);
    }
}
