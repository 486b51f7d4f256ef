/*
 * Value type whose label is always "needsCredential", carrying a nullable credential string and a
 * declaration id. Equality and hashing cover both fields.
 */
package cn.dalvovel.xbundleapp;

public final class NeedsCredential extends TextProvider {
    public final String cred;
    public final String declId;

    public NeedsCredential(String cred, String declId) {
        super();
        M4.j_2.e(declId, "declId");
        this.cred = cred;
        this.declId = declId;
    }

    @Override // cn.dalvovel.xbundleapp.TextProvider
    public final String getLabel() {
        return "needsCredential";
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NeedsCredential)) {
            return false;
        }
        NeedsCredential needsCredential = (NeedsCredential) obj;
        return M4.j_2.a(this.cred, needsCredential.cred) && M4.j_2.a(this.declId, needsCredential.declId);
    }

    public final int hashCode() {
        // A null cred contributes 0, so the hash is declId.hashCode() + 31 * the cred hash.
        return this.declId.hashCode() + ((this.cred == null ? 0 : this.cred.hashCode()) * 31);
    }

    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("NeedsCredential(cred=").append(this.cred)
                .append(", declId="), this.declId, ")");
    }
}
