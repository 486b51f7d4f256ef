/*
 * The four actions that can be applied to a bundle: install, update, open and adopt.
 */
package cn.dalvovel.xbundleapp;

public enum BundleAction2 {
    INSTALL,
    UPDATE,
    OPEN,
    ADOPT
}
