/*
 * Mutable holder pairing an alert id with a parameter map, usable wherever a refresh request is
 * expected.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class AlertAddParams implements app.action.RefreshRequest {

    private String id;
    private Map<String, ? extends Object> params;

    public final Map<String, Object> getParams() {
        // Returns the stored map itself, only retyped by the cast; callers see any later changes
        // to it.
        return (Map<String, Object>) this.params;
    }

    public final String getId() {
        return this.id;
    }

    public final void setParams(Map<String, ? extends Object> params) {
        this.params = params;
    }

    public final void setId(String id) {
        this.id = id;
    }
}
