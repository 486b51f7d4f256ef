package cn.dalvovel.xbundleapp;

import android.content.Context;

/**
 * The service region ("cn" or "overseas") sent with board and template requests: the region the
 * app detected (debug setting, install channel or network location, as "Mine > Region" shows
 * it); "cn" while none is known.
 */
public final class RegionSettings {
    public static String getRegion(Context ctx) {
        RegionInfo region = UiHelper.detectRegion(ctx);
        String code = region != null ? region.code : null;
        return "overseas".equals(code) ? "overseas" : "cn";
    }
}
