package cn.dalvovel.xbundleapp;

/**
 * A list filter that can be switched on and off (CallbackDispatcher kind 10): switching clears
 * the query and redraws through refresh.
 */
public abstract class FilterPanel {
    public boolean enabled;
    public String query = "";

    public abstract void refresh();
}
