package cn.dalvovel.xbundleapp;

/**
 * The value LoginScreenBuilder first keeps in its buttons-action holder (kind 5): a one-argument
 * action that does nothing, held until the real TaskUiAction is stored once all buttons exist.
 */
public final class HoursBunch implements L4.l_2 {
    public final int kind;

    public HoursBunch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object g(Object p0) {
        return x4.u_2.a;
    }
}
