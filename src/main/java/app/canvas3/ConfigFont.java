/*
 * Describes one font element of a font config file: the file name taken from the element text, its
 * weight, its italic style, its collection index, its optional wght axis style value, and the
 * directory the file name is resolved against. SystemFontFinder filters and orders these entries,
 * and findFontFile turns one into an ElviNorSystemFontSource once a readable file exists.
 */
package app.canvas3;

import app.widget.HashMix;

import M4.j_2;

import cn.dalvovel.xbundleapp.LayoutUtils;

public final class ConfigFont {
    public final String fileName;
    /**
     * parseFamilies stores 400 when the weight attribute is missing or does not parse.
     */
    public final int weight;
    public final boolean italic;
    public final int ttcIndex;
    /**
     * Null when the font element has no wght axis child; otherwise the stylevalue with its
     * fraction truncated. findFontInFamily accepts only null or 400, and bold matching accepts
     * only null.
     */
    public final Integer wghtAxisValue;
    /**
     * Comes from the parseFamilies caller. findFontFile probes this directory before the other
     * fontDirs.
     */
    public final String baseDir;

    public ConfigFont(String str, int i, boolean z, int i2, Integer num, String str2) {
        j_2.e(str, "fileName");
        j_2.e(str2, "baseDir");
        this.fileName = str;
        this.weight = i;
        this.italic = z;
        this.ttcIndex = i2;
        this.wghtAxisValue = num;
        this.baseDir = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfigFont)) {
            return false;
        }
        ConfigFont configFont = (ConfigFont) obj;
        String str = configFont.fileName;
        return j_2.a(this.fileName, str) && this.weight == configFont.weight && this.italic == configFont.italic && this.ttcIndex == configFont.ttcIndex && j_2.a(this.wghtAxisValue, configFont.wghtAxisValue) && j_2.a(this.baseDir, configFont.baseDir);
    }

    @Override
    public final int hashCode() {
        // Covers the same six fields that equals compares, so equal instances hash alike. A null
        // wghtAxisValue contributes 0.
        int g = HashMix.g(this.ttcIndex, LayoutUtils.hashFlagged(HashMix.g(this.weight, this.fileName.hashCode() * 31, 31), 31, this.italic), 31);
        Integer num = this.wghtAxisValue;
        return this.baseDir.hashCode() + ((g + (num == null ? 0 : num.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ConfigFont(fileName=");
        sb.append(this.fileName);
        sb.append(", weight=");
        sb.append(this.weight);
        sb.append(", italic=");
        sb.append(this.italic);
        sb.append(", ttcIndex=");
        sb.append(this.ttcIndex);
        sb.append(", wghtAxisValue=");
        sb.append(this.wghtAxisValue);
        sb.append(", baseDir=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.baseDir, ")");
    }
}
