package cn.dalvovel.xbundleapp;

/**
 * Back handling of a dashboard (kind 4: the back gesture while the AI board composer is open
 * leaves compose mode).
 */
public final class DashBoardCallback implements L4.a_2 {
    public final DashBoardController controller;
    public final int kind;

    public DashBoardCallback(DashBoardController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        this.controller.exitCompose();
        return kotlin.Unit.INSTANCE;
    }
}
