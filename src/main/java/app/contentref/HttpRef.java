package app.contentref;

import kotlin.jvm.internal.Intrinsics;

import java.net.URL;

/**
 * Equality and hash use the external form of the java.net.URL, so no host name is resolved. An
 * HttpRef never equals an HttpsRef.
 */
public final class HttpRef extends ContentRef {
    public final URL url;

    public HttpRef(URL url) {
        this.url = url;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HttpRef)) return false;

        URL otherUrl = ((HttpRef) other).url;
        if (!Intrinsics.areEqual(this.url == null ? null : this.url.toExternalForm(),
                otherUrl == null ? null : otherUrl.toExternalForm())) return false;

        return true;
    }

    public int hashCode() {
        return this.url.toExternalForm().hashCode();
    }

    public String toString() {
        return "HttpRef(url=" + this.url + ")";
    }
}
