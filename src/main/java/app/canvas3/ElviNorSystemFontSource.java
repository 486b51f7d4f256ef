/*
 * Result of a system font lookup: a font file paired with its face index inside a collection file
 * and a flag. SystemFontFinder builds it from a config entry (findFontFile) or from the platform
 * font list (findSystemFont), and two sources are equal when all three fields match.
 */
package app.canvas3;

import app.widget.HashMix;

import M4.j_2;

import cn.dalvovel.xbundleapp.LayoutUtils;

import java.io.File;

public final class ElviNorSystemFontSource {
    /**
     * Each constructor call in SystemFontFinder passes a file that was checked to be a readable
     * regular file with non-zero length.
     */
    public final File file;
    /**
     * Every construction in SystemFontFinder passes false.
     */
    public final boolean isVariableDefaultInstance;
    /**
     * Taken from a config index attribute (default 0) or from Font.getTtcIndex.
     */
    public final int ttcIndex;

    public ElviNorSystemFontSource(File file, int i, boolean z) {
        j_2.e(file, "file");
        this.file = file;
        this.ttcIndex = i;
        this.isVariableDefaultInstance = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElviNorSystemFontSource)) {
            return false;
        }
        ElviNorSystemFontSource elviNorSystemFontSource = (ElviNorSystemFontSource) obj;
        File file = elviNorSystemFontSource.file;
        return j_2.a(this.file, file) && this.ttcIndex == elviNorSystemFontSource.ttcIndex && this.isVariableDefaultInstance == elviNorSystemFontSource.isVariableDefaultInstance;
    }

    @Override
    public final int hashCode() {
        // Mixes the file and ttcIndex, then adds the boolean's hash, keeping it consistent with
        // equals.
        return Boolean.hashCode(this.isVariableDefaultInstance) + HashMix.g(this.ttcIndex, this.file.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorSystemFontSource(file=");
        sb.append(this.file);
        sb.append(", ttcIndex=");
        sb.append(this.ttcIndex);
        sb.append(", isVariableDefaultInstance=");
        return LayoutUtils.appendFlagAndText(")", sb, this.isVariableDefaultInstance);
    }
}
