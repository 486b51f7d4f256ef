package app.zoom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.activity.OnBackPressedCallback;

import app.support.BaseDecoder;

/**
 * Back press handler of an open image preview overlay: closes the preview the same way as its
 * close button. BaseDecoder.animateOutPreview removes it once the preview is closed.
 */
public final class PreviewCallback extends OnBackPressedCallback {
    public final M4.m_2 closed;
    public final M4.r_2 callbackRef;
    public final View backdrop;
    public final ImageButton closeButton;
    public final ZoomImageView zoomImageView;
    public final View anchor;
    public final FrameLayout host;
    public final FrameLayout overlay;

    public PreviewCallback(M4.m_2 closed, M4.r_2 callbackRef, View backdrop, ImageButton closeButton, ZoomImageView zoomImageView, View anchor, FrameLayout host, FrameLayout overlay) {
        super(true);
        this.closed = closed;
        this.callbackRef = callbackRef;
        this.backdrop = backdrop;
        this.closeButton = closeButton;
        this.zoomImageView = zoomImageView;
        this.anchor = anchor;
        this.host = host;
        this.overlay = overlay;
    }

    @Override
    public void handleOnBackPressed() {
        BaseDecoder.animateOutPreview(closed, callbackRef, backdrop, closeButton, zoomImageView, anchor, host, overlay);
    }
}
