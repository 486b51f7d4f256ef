package cn.dalvovel.xbundleapp;

/**
 * A ContentSwitcher's posted work: kind 0 shows the placeholder with its fade-in, kind 1 runs the
 * delayed render as a crossfade.
 */
public final class ShowHideTask implements Runnable {
    public final ContentSwitcher switcher;

    public final int kind;

    public ShowHideTask(ContentSwitcher switcher, int kind) {
        this.switcher = switcher;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            switcher.showView(true);
        } else {
            switcher.crossfade();
        }
    }
}
