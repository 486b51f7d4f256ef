/*
 * Wraps the base directory for resolving content references. Equality, hashing and toString depend
 * only on that directory, which may be null.
 */
package app.contentref2;

import M4.j_2;

import java.io.File;

public final class ContentRefResolveContext {
    public final File baseDir;

    public ContentRefResolveContext(final File baseDir) {
        super();
        this.baseDir = baseDir;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ContentRefResolveContext)) {
            return false;
        } else if (!j_2.a(baseDir, ((ContentRefResolveContext) other).baseDir)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // A null baseDir hashes to 0, matching an equals in which two null directories count as
        // equal contexts.
        return (baseDir == null) ? 0 : baseDir.hashCode();
    }

    @Override
    public final String toString() {
        return "ContentRefResolveContext(baseDir=" + baseDir + ")";
    }
}
