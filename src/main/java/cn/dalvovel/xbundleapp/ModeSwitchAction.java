/*
 * An action that calls WidgetHelpers.renderIfChanged with a stored target, source and callback,
 * choosing the last argument, 1 or 2, from the mode.
 */
package cn.dalvovel.xbundleapp;

public final class ModeSwitchAction implements L4.a_2 {
    public final int mode;
    public final M4.m_2 target;
    public final M4.p_2 source;
    public final M4.r_2 callback;

    /**
     * Takes the mode explicitly; note that target comes before source here but after it in the
     * other constructor.
     */
    public ModeSwitchAction(M4.m_2 target, M4.p_2 source, M4.r_2 callback, int mode) {
        this.mode = mode;
        this.source = source;
        this.target = target;
        this.callback = callback;
    }

    /**
     * Always builds a mode 0 action.
     */
    public ModeSwitchAction(M4.p_2 source, M4.m_2 target, M4.r_2 callback) {
        this.mode = 0;
        this.source = source;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public Object a() {
        // Mode 0 decides at call time: source.a equal to 1 gives 2, any other value gives 1. Mode
        // 1 always passes 2, and any other mode passes 1.
        switch (this.mode) {
            default:
                WidgetHelpers.renderIfChanged(this.target, this.source, this.callback, 1);
                return x4.u_2.a;
            case 0:
                M4.p_2 source = this.source;
                int state = source.a;
                M4.m_2 target = this.target;
                M4.r_2 callback = this.callback;
                if (state == 1) {
                    WidgetHelpers.renderIfChanged(target, source, callback, 2);
                } else {
                    WidgetHelpers.renderIfChanged(target, source, callback, 1);
                }
                return x4.u_2.a;
            case 1:
                WidgetHelpers.renderIfChanged(this.target, this.source, this.callback, 2);
                return x4.u_2.a;
        }
    }


}
