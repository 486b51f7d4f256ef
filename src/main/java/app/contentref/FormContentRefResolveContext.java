/*
 * Immutable bundle of what resolving a ContentRef draws on: a base directory, a timeout in
 * milliseconds, and four L4.p_2 values stored as readText, readBytes, fetchText and fetchBytes.
 * Every field may be null. equals, hashCode and toString treat a null field as an ordinary value.
 * The function objects are compared through their own equals, so two contexts are equal only when
 * those objects are. FormDynamicOptions carries one of these as contentRefContext, and
 * ResolveContinuation keeps one while resolution is suspended.
 */
package app.contentref;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class FormContentRefResolveContext {
    public final File baseDir;
    /**
     * Boxed, so the field can be null as well as any int, including 0.
     */
    public final Integer networkTimeoutMs;
    public final L4.p_2 readText;
    public final L4.p_2 readBytes;
    public final L4.p_2 fetchText;
    public final L4.p_2 fetchBytes;

    public FormContentRefResolveContext(
            File baseDir,
            Integer networkTimeoutMs,
            L4.p_2 readText,
            L4.p_2 readBytes,
            L4.p_2 fetchText,
            L4.p_2 fetchBytes) {
        this.baseDir = baseDir;
        this.networkTimeoutMs = networkTimeoutMs;
        this.readText = readText;
        this.readBytes = readBytes;
        this.fetchText = fetchText;
        this.fetchBytes = fetchBytes;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FormContentRefResolveContext)) return false;

        FormContentRefResolveContext that = (FormContentRefResolveContext) other;
        if (!Intrinsics.areEqual(this.baseDir, that.baseDir)) return false;
        if (!Intrinsics.areEqual(this.networkTimeoutMs, that.networkTimeoutMs)) return false;
        if (!Intrinsics.areEqual(this.readText, that.readText)) return false;
        if (!Intrinsics.areEqual(this.readBytes, that.readBytes)) return false;
        if (!Intrinsics.areEqual(this.fetchText, that.fetchText)) return false;
        if (!Intrinsics.areEqual(this.fetchBytes, that.fetchBytes)) return false;

        return true;
    }

    public int hashCode() {
        // Folds the six fields with multiplier 31 in declaration order, and a null field adds 0;
        // with every field null the result is 0. Reordering these lines would change hash values
        // but would still agree with equals.
        int result = this.baseDir == null ? 0 : this.baseDir.hashCode();
        result = 31 * result + (this.networkTimeoutMs == null ? 0 : this.networkTimeoutMs.hashCode());
        result = 31 * result + (this.readText == null ? 0 : this.readText.hashCode());
        result = 31 * result + (this.readBytes == null ? 0 : this.readBytes.hashCode());
        result = 31 * result + (this.fetchText == null ? 0 : this.fetchText.hashCode());
        result = 31 * result + (this.fetchBytes == null ? 0 : this.fetchBytes.hashCode());

        return result;
    }

    public String toString() {
        return "FormContentRefResolveContext(baseDir="
                + this.baseDir
                + ", networkTimeoutMs="
                + this.networkTimeoutMs
                + ", readText="
                + this.readText
                + ", readBytes="
                + this.readBytes
                + ", fetchText="
                + this.fetchText
                + ", fetchBytes="
                + this.fetchBytes
                + ")";
    }
}
