/*
 * Applies pinch-zoom to ZoomImageView by updating its currentScale and scaling its matrix about
 * the gesture focus, then keeping the image inside the view. Starting a pinch moves the view out
 * of drag mode.
 */
package app.zoom;

import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import util.ComponentStore;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomImageView zoomView;

    public ScaleListener(ZoomImageView zoomImageView) {
        this.zoomView = zoomImageView;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public boolean onScale(ScaleGestureDetector detector) {
        ZoomImageView zoomImageView = this.zoomView;
        float f = zoomImageView.currentScale;
        // The target is the current scale times the gesture factor, passed with minScale and
        // maxScale to ComponentStore.clamp. The matrix is scaled by the ratio of new to old scale
        // so currentScale keeps matching it, e.g. 1.0 to 1.2 gives a ratio of 1.2.
        float fFloatValue = ComponentStore.clamp(detector.getScaleFactor() * f, zoomImageView.minScale, zoomImageView.maxScale);
        float f2 = fFloatValue / f;
        zoomImageView.currentScale = fFloatValue;
        zoomImageView.matrix.postScale(f2, f2, detector.getFocusX(), detector.getFocusY());
        zoomImageView.constrainMatrix();
        zoomImageView.setImageMatrix(zoomImageView.matrix);
        return true;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        ZoomImageView zoomImageView = this.zoomView;
        // Mode 2 stops one-finger panning in onTouchEvent, and the parent is asked not to take
        // over the gesture.
        zoomImageView.touchMode = 2;
        ViewParent parent = zoomImageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
