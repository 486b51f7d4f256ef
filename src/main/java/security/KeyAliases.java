package security;

/**
 * Key names of the Android Keystore: a key URI "android-keystore://alias" names the key "alias".
 */
public final class KeyAliases {
    public static final String PREFIX = "android-keystore://";

    private KeyAliases() {
    }

    /** The alias a key URI stands for; a name without the prefix is already an alias. */
    public static String toKeystoreAlias(String keyUri) {
        if (keyUri.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) {
            return keyUri.substring(PREFIX.length());
        }
        return keyUri;
    }
}
