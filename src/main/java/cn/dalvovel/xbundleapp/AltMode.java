/*
 * Declares one shared AltMode instance, an AbstractSlot with no members of its own.
 */
package cn.dalvovel.xbundleapp;

public final class AltMode extends AbstractSlot {
    public static final AltMode INSTANCE = new AltMode();
}
