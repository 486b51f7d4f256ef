/*
 * Enumerates the five install phase constants: CURRENT, NEW, PREVIEW, INSTALLING and PARTIAL.
 */
package cn.dalvovel.xbundleapp;

public enum InstallPhase {
    CURRENT,
    NEW, PREVIEW, INSTALLING, PARTIAL;
}
