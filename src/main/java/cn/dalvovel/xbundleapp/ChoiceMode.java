package cn.dalvovel.xbundleapp;

/** Who started a bundle update run: the user from the sources page, or the scheduled check. */
public enum ChoiceMode {
    USER,
    AUTO
}
