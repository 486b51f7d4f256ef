/*
 * Immutable value holding a required value string plus optional source and detail, compared and
 * hashed over all three.
 */
package cn.dalvovel.xbundleapp;

public final class Diagnosis {

    public final String value;

    public final String source;

    public final String detail;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Diagnosis(value=");
        sb.append(this.value);
        sb.append(", source=");
        sb.append(this.source);
        sb.append(", detail=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.detail, ")");
    }

    @Override
    public final int hashCode() {
        // A null detail contributes 0; value is dereferenced directly, which relies on the
        // constructor's check on value.
        return (this.detail == null ? 0 : this.detail.hashCode()) + j1.j_2.b(this.value.hashCode() * 31, 31, this.source);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Diagnosis)) {
            return false;
        }
        Diagnosis diagnosis = (Diagnosis) obj;
        if (!M4.j_2.a(this.value, diagnosis.value) || !M4.j_2.a(this.source, diagnosis.source)) {
            return false;
        }
        return M4.j_2.a(this.detail, diagnosis.detail);
    }

    public Diagnosis(String value, String source, String detail) {
        // value is the only argument checked by name; source and detail may be null.
        M4.j_2.e(value, "value");
        this.value = value;
        this.source = source;
        this.detail = detail;
    }
}
