/*
 * Value object pairing an id with a list of hosts, with equality and hashing over both fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;

public final class Credentials {

    public final String id;

    /**
     * Stored as passed in; no copy is made.
     */
    public final ArrayList hosts;

    public Credentials(String id, ArrayList hosts) {
        this.id = id;
        this.hosts = hosts;
    }

    @Override
    public final String toString() {
        return "Cred(id=" + this.id + ", hosts=" + this.hosts + ")";
    }

    @Override
    public final int hashCode() {
        // id is dereferenced without a null check here and in equals, so it must be non-null; a
        // null hosts list hashes as 0.
        return (this.id.hashCode() * 31) + (this.hosts == null ? 0 : this.hosts.hashCode());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Credentials)) {
            return false;
        }
        Credentials credentials = (Credentials) obj;
        if (!this.id.equals(credentials.id) || !M4.j_2.a(this.hosts, credentials.hosts)) {
            return false;
        }
        return true;
    }
}
