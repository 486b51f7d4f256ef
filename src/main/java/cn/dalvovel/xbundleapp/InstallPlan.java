/*
 * Pairs two lists, install and already, with value equality, a matching hash and a Plan(...) text
 * form.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;

public final class InstallPlan {
    public final ArrayList install;
    public final ArrayList already;

    public InstallPlan(ArrayList arrayList, ArrayList arrayList2) {
        this.install = arrayList;
        this.already = arrayList2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InstallPlan)) {
            return false;
        }
        InstallPlan installPlan = (InstallPlan) obj;
        // Equality delegates to ArrayList.equals, so element order matters, and a null install
        // list would throw here.
        return this.install.equals(installPlan.install) && this.already.equals(installPlan.already);
    }

    @Override
    public final int hashCode() {
        // Combines the two list hashes as install*31 + already, which stays consistent with
        // equals.
        return this.already.hashCode() + (this.install.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Plan(install=" + this.install + ", already=" + this.already + ")";
    }
}
