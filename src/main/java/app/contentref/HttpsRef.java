/*
 * A ContentRef for a URL. equals compares the URLs' string forms and hashCode hashes their
 * external form, so neither one triggers the host lookup that URL.equals can perform.
 */
package app.contentref;

import kotlin.jvm.internal.Intrinsics;

import java.net.URL;

public final class HttpsRef extends ContentRef {
    public final URL url;

    public HttpsRef(URL url) {
        this.url = url;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HttpsRef)) return false;

        // String.valueOf turns a null URL into the text "null", so a null url does not throw here.
        if (!Intrinsics.areEqual(String.valueOf(this.url), String.valueOf(((HttpsRef) other).url))) return false;

        return true;
    }

    public int hashCode() {
        return this.url.toExternalForm().hashCode();
    }

    public String toString() {
        return "HttpsRef(url=" + this.url + ")";
    }
}
