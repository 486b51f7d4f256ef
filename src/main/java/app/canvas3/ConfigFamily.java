/*
 * Holds one family element read by SystemFontFinder.parseFamilies: an optional name, its language
 * tags and its ConfigFont entries, and compares them by value. findMatchingFont skips a family
 * whose langs collection is empty.
 */
package app.canvas3;

import M4.j_2;

import java.util.ArrayList;
import java.util.List;

public final class ConfigFamily {
    public final String name;
    /**
     * Read as a Collection and iterated by findMatchingFont, so it must hold Strings.
     */
    public final Object langs;
    public final ArrayList fonts;

    public ConfigFamily(String str, List list, ArrayList arrayList) {
        this.name = str;
        this.langs = list;
        this.fonts = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfigFamily)) {
            return false;
        }
        ConfigFamily configFamily = (ConfigFamily) obj;
        String str = configFamily.name;
        // name can be null, because parseFamilies passes null for a missing or blank name
        // attribute. equals and hashCode are called directly on langs and fonts.
        return j_2.a(this.name, str) && this.langs.equals(configFamily.langs) && this.fonts.equals(configFamily.fonts);
    }

    @Override
    public final int hashCode() {
        String str = this.name;
        // A null name contributes 0, and each earlier term is multiplied by 31 before the next
        // field is added.
        return this.fonts.hashCode() + ((this.langs.hashCode() + ((str == null ? 0 : str.hashCode()) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "ConfigFamily(name=" + this.name + ", langs=" + this.langs + ", fonts=" + this.fonts + ")";
    }
}
