/*
 * Mutable holder for an alert id, a parameter map and an until value, typed as a refresh request.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class AlertSkipParams implements app.action.RefreshRequest {
    private String id;
    private Map<String, ? extends Object> params;
    /**
     * Kept as the raw string it was set with; nothing here parses or checks it.
     */
    private String until;

    public final Map<String, Object> getParams() {
        return (Map<String, Object>) this.params;
    }

    public final String getId() {
        return this.id;
    }

    public final String getUntil() {
        return this.until;
    }

    public final void setParams(Map<String, ? extends Object> params) {
        this.params = params;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setUntil(String until) {
        this.until = until;
    }
}
