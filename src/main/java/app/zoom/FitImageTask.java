/*
 * Runnable that ZoomImageView posts after an image is set; it calls fitImage on that view, and
 * both mode values lead to the same call.
 */
package app.zoom;

public final class FitImageTask implements Runnable {
    public final int mode;
    public final ZoomImageView target;

    public FitImageTask(ZoomImageView zoomImageView, int i2) {
        this.mode = i2;
        this.target = zoomImageView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.target.fitImage();
                return;
            default:
                this.target.fitImage();
                return;
        }
    }
}
