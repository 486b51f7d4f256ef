/*
 * Result of ElviNorUtils.parseDataUrl: a MIME type, null when the header's first part is null or
 * empty, and the decoded payload bytes.
 */
package app.canvas2;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class ParsedDataUrl {
    public final String mimeType;
    public final byte[] bytes;

    public ParsedDataUrl(String mimeType, byte[] bytes) {
        this.mimeType = mimeType;
        this.bytes = bytes;
    }

    /**
     * The MIME type compares null-safely, so two results with no type can still be equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParsedDataUrl)) {
            return false;
        }
        ParsedDataUrl parsedDataUrl = (ParsedDataUrl) obj;
        String str = parsedDataUrl.mimeType;
        if (!Intrinsics.areEqual(this.mimeType, str)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bytes, parsedDataUrl.bytes)) {
            return false;
        }
        return true;
    }

    /**
     * A null mimeType contributes 0 before the * 31 step, so a null type with empty bytes hashes
     * to 0 * 31 + 1 = 1.
     */
    public final int hashCode() {
        String str = this.mimeType;
        return Arrays.hashCode(this.bytes) + ((str == null ? 0 : str.hashCode()) * 31);
    }

    public final String toString() {
        String bytesText = Arrays.toString(this.bytes);
        return "ParsedDataUrl(mimeType=" + this.mimeType + ", bytes=" + bytesText + ")";
    }
}
