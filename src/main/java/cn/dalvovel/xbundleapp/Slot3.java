/*
 * Immutable pair of an id and a dead flag with value equality: two instances are equal only when
 * id and dead both match, and hashCode mixes the same two fields.
 */
package cn.dalvovel.xbundleapp;

public final class Slot3 {
    public final String id;
    public final boolean dead;

    public Slot3(String str, boolean z) {
        M4.j_2.e(str, "id");
        this.id = str;
        this.dead = z;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Slot3)) {
            return false;
        }
        Slot3 other2 = (Slot3) other;
        if (M4.j_2.a(this.id, other2.id)) {
            return this.dead == other2.dead;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // id hash times 31 plus 1231 for true or 1237 for false, so one id hashes 6 apart between
        // its two flags.
        return Boolean.hashCode(this.dead) + (this.id.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Slot(id=" + this.id + ", dead=" + this.dead + ")";
    }
}
