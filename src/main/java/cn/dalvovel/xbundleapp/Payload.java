/*
 * Pairs a sid and a key string, with equality, hashing and toString over both fields.
 */
package cn.dalvovel.xbundleapp;

import java.util.Objects;

public final class Payload {
    public final String sid;
    public final String key;

    public Payload(String sid, String key) {
        this.sid = sid;
        this.key = key;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Payload)) {
            return false;
        }
        Payload payload = (Payload) obj;
        // Objects.equals lets either field be null here.
        if (!Objects.equals(this.sid, payload.sid)) {
            return false;
        }
        return Objects.equals(this.key, payload.key);
    }

    public int hashCode() {
        int hashCode = this.sid.hashCode() * 31;
        String str = this.key;
        // The hash is the sid's hash times 31 plus the key's hash, with a null key counting as 0;
        // for example, sid "a" (97) with a null key gives 3007.
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Payload(sid=");
        sb.append(this.sid);
        sb.append(", k=");
        return org.bouncycastle.jcajce.provider.digest.a_2.g(sb, this.key, ")");
    }
}
