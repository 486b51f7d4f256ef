/*
 * Holds one credential id string as a ThemeColors subtype, set once.
 */
package cn.dalvovel.xbundleapp;

public final class CredentialId extends ThemeColors {
    public final String credentialId;

    public CredentialId(String str) {
        M4.Intrinsics.e(str, "credId");
        this.credentialId = str;
    }
}
