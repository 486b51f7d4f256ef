/*
 * Holds one CredentialEntry as an item of the ThemeColors type.
 */
package cn.dalvovel.xbundleapp;

public final class CredentialEntryItem extends ThemeColors {
    public final CredentialEntry entry;

    public CredentialEntryItem(CredentialEntry entry) {
        this.entry = entry;
    }
}
