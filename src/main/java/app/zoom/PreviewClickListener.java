package app.zoom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.support.BaseDecoder;

/**
 * Clicks that close an image preview overlay: kind 0 is its close button, 1 the overlay around the
 * image. Both animate the preview back onto its anchor and remove it.
 */
public final class PreviewClickListener implements View.OnClickListener {
    public final M4.m_2 closed;
    public final M4.r_2 callbackRef;
    public final View backdrop;
    public final ImageButton closeButton;
    public final ZoomImageView zoomImageView;
    public final View anchor;
    public final FrameLayout host;
    public final FrameLayout overlay;
    public final int kind;

    public PreviewClickListener(M4.m_2 closed, M4.r_2 callbackRef, View backdrop, ImageButton closeButton, ZoomImageView zoomImageView, View anchor, FrameLayout host, FrameLayout overlay, int kind) {
        this.closed = closed;
        this.callbackRef = callbackRef;
        this.backdrop = backdrop;
        this.closeButton = closeButton;
        this.zoomImageView = zoomImageView;
        this.anchor = anchor;
        this.host = host;
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        BaseDecoder.animateOutPreview(closed, callbackRef, backdrop, closeButton, zoomImageView, anchor, host, overlay);
    }
}
