package app.contentref;

import kotlin.jvm.internal.Intrinsics;

import java.net.URL;

/**
 * Equality and hash go to java.net.URL, whose equals and hashCode may resolve the host name. An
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

        if (!Intrinsics.areEqual(this.url, ((HttpRef) other).url)) return false;

        return true;
    }

    public int hashCode() {
        return this.url.hashCode();
    }

    public String toString() {
        return "HttpRef(url=" + this.url + ")";
    }
}
