/*
 * Immutable value holding three strings, id, name and click, with equality, hashing and a readable
 * form built from all three.
 */
package cn.dalvovel.xbundleapp;

public final class BundleItem2 {
    public final String id;
    public final String name;
    public final String click;

    /**
     * Each argument is passed to M4.j_2.e with its parameter name before being stored.
     */
    public BundleItem2(String id, String name, String click) {
        M4.j_2.e(id, "id");
        M4.j_2.e(name, "name");
        M4.j_2.e(click, "click");
        this.id = id;
        this.name = name;
        this.click = click;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BundleItem2)) {
            return false;
        }
        BundleItem2 bundleItem2 = (BundleItem2) obj;
        return M4.j_2.a(this.id, bundleItem2.id) && M4.j_2.a(this.name, bundleItem2.name) && M4.j_2.a(this.click, bundleItem2.click);
    }

    @Override
    public final int hashCode() {
        // id and click are dereferenced directly here, so hashing needs them non-null; name is
        // handed to j1.j_2.b together with the running value.
        return this.click.hashCode() + j1.j_2.b(this.id.hashCode() * 31, 31, this.name);
    }

    @Override
    public final String toString() {
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("Item(id=").append(this.id).append(", name=")
                .append(this.name).append(", click="), this.click, ")");
    }
}
