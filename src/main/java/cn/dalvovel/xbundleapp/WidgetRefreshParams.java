/*
 * Mutable holder implementing RefreshRequest with three fields: desktop as an Object, and scope
 * and widgetId as strings. Each is read and written through plain getters and setters with no
 * checks, and all start null until set.
 */
package cn.dalvovel.xbundleapp;

import app.action.RefreshRequest;

public final class WidgetRefreshParams implements RefreshRequest {
    private Object desktop;
    private String scope;
    private String widgetId;

    public final Object getDesktop() {
        return this.desktop;
    }

    public final String getScope() {
        return this.scope;
    }

    public final String getWidgetId() {
        return this.widgetId;
    }

    public final void setDesktop(Object obj) {
        this.desktop = obj;
    }

    public final void setScope(String str) {
        this.scope = str;
    }

    public final void setWidgetId(String str) {
        this.widgetId = str;
    }
}
