/*
 * Immutable value of four strings compared field by field. equals matches id, kind, label and text
 * with null-tolerant Objects.equals, and toString prints all four.
 */
package cn.dalvovel.xbundleapp;

import java.util.Objects;

public final class Pick {
    public final String id;
    public final String kind;
    public final String label;
    public final String text;

    public Pick(String id, String kind, String label, String text) {
        this.id = id;
        this.kind = kind;
        this.label = label;
        this.text = text;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pick)) {
            return false;
        }
        Pick other = (Pick) o;
        if (!Objects.equals(id, other.id)) {
            return false;
        }
        if (!Objects.equals(kind, other.kind)) {
            return false;
        }
        if (!Objects.equals(label, other.label)) {
            return false;
        }
        if (!Objects.equals(text, other.text)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the four fields in declaration order with the usual multiplier 31. Unlike
        // equals, it calls hashCode on each field, so hashing needs all four to be non-null.
        int result = ((id.hashCode() * 31 + kind.hashCode()) * 31 + label.hashCode()) * 31;
        return text.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "Pick(id=" + id + ", kind=" + kind + ", label=" + label + ", text=" + text + ")";
    }
}
