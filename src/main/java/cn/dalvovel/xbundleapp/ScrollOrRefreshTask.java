/*
 * Runnable for an AiBoardView. Mode 0 scrolls the input field back to its top-left corner, and any
 * other mode calls focusComposerAtEnd on the owner.
 */
package cn.dalvovel.xbundleapp;

public final class ScrollOrRefreshTask implements Runnable {
    public final int mode;
    public final AiBoardView owner;

    public ScrollOrRefreshTask(AiBoardView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                owner.inputField.scrollTo(0, 0);
                return;
            default:
                AiBoardView.focusComposerAtEnd(owner);
                return;
        }
    }
}
