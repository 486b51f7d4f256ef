package cn.dalvovel.xbundleapp;

/**
 * Mutable holder for a redraw request: the id of the node to redraw. It stays null until set.
 */
public final class XPageRedrawParams implements app.action.RefreshRequest {

    private String id;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }
}
