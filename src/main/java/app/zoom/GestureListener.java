/*
 * Handles tap gestures for ZoomImageView by writing directly to its scale fields and matrix. A
 * double tap toggles between the fitted scale and a zoomed scale centred on the tap point, and a
 * confirmed single tap runs the view's optional tap callback.
 */
package app.zoom;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.functions.Function0;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ZoomImageView zoomView;

    public GestureListener(ZoomImageView zoomImageView) {
        this.zoomView = zoomImageView;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public boolean onDoubleTap(MotionEvent e) {
        ZoomImageView zoomImageView = this.zoomView;
        float f = zoomImageView.currentScale;
        float f2 = zoomImageView.minScale;
        // Above 1.1 times minScale it zooms back to minScale, otherwise to 2.5 times minScale
        // capped at maxScale; with min 0.5 and max 5 a tap goes from 0.5 to 1.25, a factor of 2.5
        // about the tap point.
        float fMin = f > f2 * 1.1f ? f2 : Math.min(zoomImageView.maxScale, f2 * 2.5f);
        float f3 = fMin / f;
        zoomImageView.currentScale = fMin;
        Matrix matrix = zoomImageView.matrix;
        matrix.postScale(f3, f3, e.getX(), e.getY());
        zoomImageView.constrainMatrix();
        zoomImageView.setImageMatrix(matrix);
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Function0 callback = this.zoomView.onViewTapListener;
        if (callback != null) {
            callback.invoke();
        }
        return true;
    }
}
