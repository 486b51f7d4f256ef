package cn.dalvovel.xbundleapp;

import java.util.ArrayList;

/**
 * The list page the home tab shows: its rows (one DashItem each), the adapter drawing them,
 * and whether a load is under way. RefreshBidsReceiver redraws single rows through it.
 */
public final class BundleListPage {
    public boolean loading;
    public h0.E_2 adapter;
    public final ArrayList<DashItem> items = new ArrayList<>();
}
