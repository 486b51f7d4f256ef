/*
 * Declares one shared DefaultMode instance, an AbstractSlot with no members of its own.
 */
package cn.dalvovel.xbundleapp;

public final class DefaultMode extends AbstractSlot {
    public static final DefaultMode INSTANCE = new DefaultMode();
}
