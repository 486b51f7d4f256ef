/*
 * Single-argument callback for WidgetPowerActivity whose mode chooses how the argument is used.
 * Mode 1 stores the given TextView as bgDescText. Every other mode unboxes a Boolean and passes it
 * to updateStateIndicator. Each call returns Unit.
 */
package cn.dalvovel.xbundleapp;

import android.widget.TextView;

public final class WidgetPowerCallback implements L4.l_2 {
    public final int mode;
    public final WidgetPowerActivity screen;

    public WidgetPowerCallback(WidgetPowerActivity screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final Object g(Object value) {
        kotlin.Unit unit = x4.u_2.a;
        WidgetPowerActivity screen = this.screen;
        switch (this.mode) {
            case 0:
                {
                    // value must be a non-null Boolean: null throws NullPointerException on
                    // unboxing, and any other type throws ClassCastException.
                    boolean running = (Boolean) value;
                    screen.updateStateIndicator(running);
                    return unit;
                }
            case 1:
                {
                    TextView view = (TextView) value;
                    M4.j_2.e(view, "it");
                    screen.bgDescText = view;
                    return unit;
                }
            default:
                {
                    boolean running = (Boolean) value;
                    screen.updateStateIndicator(running);
                    return unit;
                }
        }
    }
}
