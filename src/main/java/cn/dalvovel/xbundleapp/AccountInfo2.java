package cn.dalvovel.xbundleapp;

import java.util.List;

/**
 * What a successful wish submit hands back beside its id (LoadResult.info): the nearby wishes the
 * server found, one map per wish (WidgetHelpers.parseNearbyResponse).
 */
public final class AccountInfo2 {
    public final List entries;

    public AccountInfo2(List entries) {
        this.entries = entries;
    }
}
