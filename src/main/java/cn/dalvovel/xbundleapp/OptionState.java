/*
 * Two shared AbstractMarker instances, ACTIVE and INACTIVE, created once when the class loads;
 * they have no fields of their own and are told apart by identity.
 */
package cn.dalvovel.xbundleapp;

public final class OptionState extends AbstractMarker {
    public static final OptionState ACTIVE;
    public static final OptionState INACTIVE;

    static {
        OptionState active = new OptionState();
        ACTIVE = active;
        OptionState inactive = new OptionState();
        INACTIVE = inactive;
    }
}
