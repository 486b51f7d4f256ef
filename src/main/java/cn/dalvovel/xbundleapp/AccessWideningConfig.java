package cn.dalvovel.xbundleapp;

import java.util.ArrayList;

/**
 * Value type compared by hosts, credentials and tasks. Both lists must be non-null, and their
 * element order affects equality.
 */
public final class AccessWideningConfig {
    public final ArrayList hosts;
    public final ArrayList credentials;
    public final boolean tasks;

    public AccessWideningConfig(ArrayList hosts, ArrayList credentials, boolean tasks) {
        this.hosts = hosts;
        this.credentials = credentials;
        this.tasks = tasks;
    }


    @Override 
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccessWideningConfig)) {
            return false;
        }
        AccessWideningConfig other = (AccessWideningConfig) obj;
        return this.hosts.equals(other.hosts) && this.credentials.equals(other.credentials) && this.tasks == other.tasks;
    }

    @Override 
    public final int hashCode() {
        // The hash is computed as (hosts*31 + credentials)*31 + tasks, matching the fields used by
        // equals.
        int hashCode = this.hosts.hashCode() * 31;
        return Boolean.hashCode(this.tasks) + ((this.credentials.hashCode() + hashCode) * 31);
    }

    @Override 
    public final String toString() {
        StringBuilder sb = new StringBuilder("AccessWidening(hosts=");
        sb.append(this.hosts);
        sb.append(", credentials=");
        sb.append(this.credentials);
        sb.append(", tasks=");
        return LayoutUtils.appendFlagAndText(")", sb, this.tasks);
    }
}
