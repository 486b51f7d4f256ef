package cn.dalvovel.xbundleapp;

/**
 * Mutable holder for an input action: the id of the page input it acts on and, for a set, the new
 * text. Both stay null until set.
 */
public final class XPageInputParams implements app.action.RefreshRequest {

    private String id;
    private String value;

    public final String getId() {
        return this.id;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
