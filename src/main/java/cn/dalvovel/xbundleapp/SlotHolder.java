package cn.dalvovel.xbundleapp;

/**
 * Sheet model for one bundle's credential slot: the candidates to bind, connect, new and unbind.
 */
public final class SlotHolder extends ThemeColors {
    public final Slot slot;

    public SlotHolder(Slot slot) {
        this.slot = slot;
    }
}
