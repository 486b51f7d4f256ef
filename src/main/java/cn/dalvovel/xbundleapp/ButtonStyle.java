/*
 * Enumerates three button appearance choices: filled, outline and warn.
 */
package cn.dalvovel.xbundleapp;

public enum ButtonStyle {
    FILLED,
    OUTLINE,
    WARN
}
