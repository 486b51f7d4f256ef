/*
 * Wraps one CredentialEntry as a ThemeColors item.
 */
package cn.dalvovel.xbundleapp;

public final class CredentialItem extends ThemeColors {
    public final CredentialEntry entry;

    public CredentialItem(CredentialEntry entry) {
        this.entry = entry;
    }
}
