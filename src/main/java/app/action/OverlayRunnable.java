package app.action;

/**
 * Timed step of the status overlay (kind 1: the hint's timeout, which fades the hint out).
 */
public final class OverlayRunnable implements Runnable {
    public final StatusOverlay overlay;
    public final int kind;

    public OverlayRunnable(StatusOverlay overlay, int kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.overlay.hideHint(true);
    }
}
