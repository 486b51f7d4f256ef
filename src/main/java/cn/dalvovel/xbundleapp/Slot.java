/*
 * An immutable value of bundle id, bundle title and credential declaration, with equality, hashing
 * and text over all three fields.
 */
package cn.dalvovel.xbundleapp;

public final class Slot {
    public final String bundleId;
    public final String bundleTitle;
    public final CredentialDecl declaration;

    public Slot(String bundleId, String bundleTitle, CredentialDecl decl) {
        // bundleId is the one argument not passed to M4.j_2.e, and hashCode handles a null id.
        M4.j_2.e(bundleTitle, "bundleTitle");
        M4.j_2.e(decl, "decl");
        this.bundleId = bundleId;
        this.bundleTitle = bundleTitle;
        this.declaration = decl;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Slot)) {
            return false;
        }
        Slot slot = (Slot) obj;
        if (M4.j_2.a(this.bundleId, slot.bundleId) && M4.j_2.a(this.bundleTitle, slot.bundleTitle) && M4.j_2.a(this.declaration, slot.declaration)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Multiplies the id's hash (0 when null) by 31 and combines it with the title through
        // j1.j_2.b, then adds the declaration's hash.
        return this.declaration.hashCode() + j1.j_2.b((this.bundleId == null ? 0 : this.bundleId.hashCode()) * 31, 31, this.bundleTitle);
    }

    public final String toString() {
        return "Slot(bundleId=" + this.bundleId + ", bundleTitle=" + this.bundleTitle + ", decl=" + this.declaration + ")";
    }
}
