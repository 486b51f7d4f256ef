package cn.dalvovel.xbundleapp;

/** The gesture that reached a card: a plain tap or a long press. */
public enum ClickKind {
    TAP,
    LONG_PRESS
}
