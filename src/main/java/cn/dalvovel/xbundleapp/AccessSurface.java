/*
 * Immutable value holding two lists and a tasks flag, with equality, hashing and text built from
 * all three fields, so two instances with equal lists and the same flag compare and hash alike.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;

public final class AccessSurface {
    public final ArrayList network;
    public final ArrayList credentials;
    public final boolean tasksEnabled;

    public AccessSurface(ArrayList network, ArrayList credentials, boolean tasksEnabled) {
        this.network = network;
        this.credentials = credentials;
        this.tasksEnabled = tasksEnabled;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccessSurface)) {
            return false;
        }
        AccessSurface accessSurface = (AccessSurface) obj;
        return M4.j_2.a(this.network, accessSurface.network) && M4.j_2.a(this.credentials, accessSurface.credentials) && this.tasksEnabled == accessSurface.tasksEnabled;
    }

    public final int hashCode() {
        ArrayList network = this.network;
        // Null lists add 0. The fold is ((network * 31) + credentials) * 31 + flag, so with both
        // lists null and the flag true the result is Boolean.hashCode(true), which is 1231.
        int hashCode = (network == null ? 0 : network.hashCode()) * 31;
        ArrayList credentials = this.credentials;
        hashCode = (hashCode + (credentials != null ? credentials.hashCode() : 0)) * 31;
        return Boolean.hashCode(this.tasksEnabled) + hashCode;
    }

    public final String toString() {
        // The flag is printed under the label "tasks", not under its field name.
        return "AccessSurface(network=" + this.network + ", credentials=" + this.credentials + ", tasks=" + this.tasksEnabled + ")";
    }
}
