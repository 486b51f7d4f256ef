/*
 * Immutable holder for a token string and its expiresIn value, both fixed at construction.
 */
package cn.dalvovel.xbundleapp;

import M4.Intrinsics;

public final class AccessToken {
    public final String token;
    public final double expiresIn;

    public AccessToken(String token, double expiresIn) {
        Intrinsics.e(token, "token");
        this.token = token;
        this.expiresIn = expiresIn;
    }

}
