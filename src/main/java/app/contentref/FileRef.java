/*
 * A ContentRef naming content by a path string, with value equality on that string, so equal paths
 * compare and hash alike.
 */
package app.contentref;

import kotlin.jvm.internal.Intrinsics;

public final class FileRef extends ContentRef {
    public final String path;

    public FileRef(String path) {
        this.path = path;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileRef)) return false;

        if (!Intrinsics.areEqual(this.path, ((FileRef) other).path)) return false;

        return true;
    }

    public int hashCode() {
        // The path string is hashed as given, so two spellings of the same file give different
        // refs.
        return this.path.hashCode();
    }

    public String toString() {
        return "FileRef(path=" + this.path + ")";
    }
}
