package cn.dalvovel.xbundleapp;

/**
 * A step posted to a board's list once it has laid out again; kind 2 (after the board switched
 * between fixed and auto layout, BoardSelectionFunction) checks the board's visibility, which runs
 * the refresh tick for the cards now on screen.
 */
public final class DashBoardTask implements Runnable {
    public final int kind;
    public final DashBoardController controller;

    public DashBoardTask(DashBoardController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.updateVisibility();
    }
}
