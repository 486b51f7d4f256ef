/*
 * Value object for a list row made of icon, title, subtitle, tag and key, with equality, hashing
 * and text form built from them.
 */
package cn.dalvovel.xbundleapp;

public final class ListItem {
    public final String icon;
    public final String title;
    public final String subtitle;
    public final String tag;
    public final String key;

    public ListItem(
            String icon,
            String title,
            String subtitle,
            String tag,
            String key) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.tag = tag;
        this.key = key;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any object that is not a ListItem, null included, is unequal.
        if (!(o instanceof ListItem)) {
            return false;
        }
        ListItem other = (ListItem) o;
        String icon2 = other.icon;
        // Icon, title, subtitle and key are compared by calling equals on this object's values, so
        // these must be non-null; tag goes through M4.j_2.a instead.
        if (!this.icon.equals(icon2)) {
            return false;
        }
        if (!this.title.equals(other.title)) {
            return false;
        }
        if (!this.subtitle.equals(other.subtitle)) {
            return false;
        }
        // This compares a fixed null with null, in the position of a row slot that has no field
        // here.
        if (!M4.j_2.a(null, null)) {
            return false;
        }
        if (!M4.j_2.a(this.tag, other.tag)) {
            return false;
        }
        if (!this.key.equals(other.key)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int n = j1.j_2.b(j1.j_2.b(this.icon.hashCode() * 31, 31, this.title), 961, this.subtitle);
        String str = this.tag;
        // A null tag contributes 0 to the hash, while key is hashed directly and so must be
        // non-null.
        return this.key.hashCode() + ((n + (str == null ? 0 : str.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Item(icon=");
        sb.append(this.icon);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", sub=");
        sb.append(this.subtitle);
        sb.append(", trail=");
        // The trail entry is always printed as null.
        sb.append((Object) null);
        sb.append(", tag=");
        sb.append(this.tag);
        sb.append(", key=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.key, ")");
    }
}
