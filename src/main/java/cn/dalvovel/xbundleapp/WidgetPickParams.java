/*
 * RefreshRequest holding one untyped items value, read and replaced through its getter and setter.
 */
package cn.dalvovel.xbundleapp;

import app.action.RefreshRequest;

public final class WidgetPickParams implements RefreshRequest {
    private Object items;

    public final Object getItems() {
        return items;
    }

    public final void setItems(Object items) {
        this.items = items;
    }
}
