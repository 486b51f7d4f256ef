package cn.dalvovel.xbundleapp;

import java.util.ArrayList;

/**
 * The list page the home tab shows: its rows (one BundleEntry each), the adapter drawing them,
 * and whether a load is under way. RefreshBidsReceiver redraws single rows through it.
 */
public final class BundleListPage {
    public boolean loading;
    public h0.E_2 adapter;
    public final ArrayList<BundleEntry> items = new ArrayList<>();
}
