package cn.dalvovel.xbundleapp;

public abstract class InputPatterns {
    public static final U4.o_2 DEEP_LINK_PATTERN;
    public static final U4.o_2 ID_PATTERN;
    public static final U4.o_2 PATH_PATTERN;

    static {
        // IDs are 2 to 40 characters long, using letters, digits, underscore or hyphen.
        ID_PATTERN = new U4.o_2("^[A-Za-z0-9_-]{2,40}$");
        DEEP_LINK_PATTERN = new U4.o_2("^sampleapp://app/mine\\?section=wishes(&wish=[A-Za-z0-9_-]{1,64})?$");
        // Paths must start with "/", and an empty path after it is accepted.
        PATH_PATTERN = new U4.o_2("^/[A-Za-z0-9_\\-./?=&%]*$");
    }
}
