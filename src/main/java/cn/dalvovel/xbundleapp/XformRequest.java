/*
 * Holds a form request's config JSON, bundle id, container, options and submit coroutine as a
 * value, with equals and hashCode covering all five fields.
 */
package cn.dalvovel.xbundleapp;

public final class XformRequest {
    public final String bundleId;
    public final String configJson;
    public final String container;
    public final app.contentref.FormDynamicOptions options;
    public final FormSubmitCoroutine onSubmit;

    /**
     * The first argument is configJson and the second is bundleId, the reverse of the order the
     * fields are declared in.
     */
    public XformRequest(String str, String str2, String str3, app.contentref.FormDynamicOptions formDynamicOptions, FormSubmitCoroutine formSubmitCoroutine) {
        this.configJson = str;
        this.bundleId = str2;
        this.container = str3;
        this.options = formDynamicOptions;
        this.onSubmit = formSubmitCoroutine;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XformRequest)) {
            return false;
        }
        XformRequest xformRequest = (XformRequest) obj;
        // configJson, bundleId, options and onSubmit are compared with equals called on this side,
        // so these must be non-null; only container goes through M4.j_2.a.
        if (!this.configJson.equals(xformRequest.configJson)) {
            return false;
        }
        if (!this.bundleId.equals(xformRequest.bundleId)) {
            return false;
        }
        if (!M4.j_2.a(this.container, xformRequest.container)) {
            return false;
        }
        if (!this.options.equals(xformRequest.options)) {
            return false;
        }
        if (!this.onSubmit.equals(xformRequest.onSubmit)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.onSubmit.hashCode() + ((this.options.hashCode() + j1.j_2.b(j1.j_2.b(this.configJson.hashCode() * 31, 31, this.bundleId), 31, this.container)) * 31);
    }

    public final String toString() {
        // The output is labelled XformReq, not the class name.
        return "XformReq(configJson=" + this.configJson + ", bundleId=" + this.bundleId + ", container=" + this.container + ", options=" + this.options + ", onSubmit=" + this.onSubmit + ")";
    }
}
