package cn.dalvovel.xbundleapp;

/**
 * Steps the AI board composer posts to the next frame: kind 0 scrolls a locked field back to its
 * first line (after the caret was moved to the start), kind 1 moves the caret to the end and
 * opens the keyboard once compose mode is on.
 */
public final class BoardPostAction implements Runnable {
    public final AiBoardView owner;
    public final int kind;

    public BoardPostAction(AiBoardView owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            this.owner.inputField.scrollTo(0, 0);
            return;
        }
        AiBoardView.focusComposerAtEnd(this.owner);
    }
}
