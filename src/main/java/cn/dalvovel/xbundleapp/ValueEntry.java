package cn.dalvovel.xbundleapp;

/** One entry of a ResultStore: the bundle id the dialog form opened by an action flow belongs to. */
public final class ValueEntry {
    public final String value;

    public ValueEntry(String value) {
        this.value = value;
    }
}
