/*
 * Mutable holder for an id, ref and version that implements RefreshRequest. All three start null,
 * and the setters accept any value without checks.
 */
package cn.dalvovel.xbundleapp;

import app.action.RefreshRequest;

public final class InstallBundleParams implements RefreshRequest {
    private String id;
    private String ref;
    /**
     * Kept as a boxed Integer, so null can stand for no version given.
     */
    private Integer version;

    public final String getId() {
        return this.id;
    }

    public final String getRef() {
        return this.ref;
    }

    public final Integer getVersion() {
        return this.version;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final void setRef(String str) {
        this.ref = str;
    }

    public final void setVersion(Integer num) {
        this.version = num;
    }
}
