/*
 * Presentation value pairing a nullable WidgetPill with a tap string, which also serves as the
 * title. Equality and hashing use both fields, and toString labels the value as Image.
 */
package cn.dalvovel.xbundleapp;

public final class PillImageTap extends DesktopPresentation {
    public final WidgetPill pill;
    public final String tap;

    public PillImageTap(WidgetPill pill, String tap) {
        this.pill = pill;
        this.tap = tap;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PillImageTap)) {
            return false;
        }
        PillImageTap pillImageTap = (PillImageTap) obj;
        if (!M4.j_2.a(this.pill, pillImageTap.pill)) {
            return false;
        }
        return M4.j_2.a(this.tap, pillImageTap.tap);
    }

    @Override
    public final int hashCode() {
        WidgetPill widgetPill = this.pill;
        // A null pill hashes as 0, giving tap hash plus pill hash times 31. tap is dereferenced,
        // so it must be non-null.
        return this.tap.hashCode() + ((widgetPill == null ? 0 : widgetPill.hashCode()) * 31);
    }

    @Override
    public final String getTitle() {
        return this.tap;
    }

    @Override
    public final String toString() {
        return "Image(pill=" + this.pill + ", tap=" + this.tap + ")";
    }
}
