package cn.dalvovel.xbundleapp;

/**
 * Sheet model for the new-credential form; settings is the slot it is made for, or null for a
 * free credential.
 */
public final class SettingsHolder extends ThemeColors {
    public final Slot settings;

    public SettingsHolder(Slot settings) {
        this.settings = settings;
    }
}
