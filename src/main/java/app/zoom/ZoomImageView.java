/*
 * Image view that lets the user pan and zoom a picture through a shared Matrix. The view itself,
 * ScaleListener and GestureListener all change the same matrix and currentScale field, and each
 * change is followed by constrainMatrix and setImageMatrix. fitImage sets the base scale whenever
 * an image or a view size arrives, and onTouchEvent feeds every event to both detectors before
 * handling one-finger panning itself.
 */
package app.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

import androidx.appcompat.widget.AppCompatImageView;

public final class ZoomImageView extends AppCompatImageView {
    /**
     * Optional callback run on a confirmed single tap; while it is null, taps do nothing.
     */
    public Function0 onViewTapListener;
    /**
     * Scratch buffer for Matrix.getValues, reused so that constrainMatrix does not allocate.
     */
    public final float[] matrixValues;
    public final ScaleGestureDetector scaleDetector;
    /**
     * Zoom limits set by fitImage; the defaults apply until an image has been fitted.
     */
    public float minScale;
    public float maxScale;
    /**
     * Tracks the matrix scale separately, so every path that scales the matrix must also set this
     * to the new value.
     */
    public float currentScale;
    public final GestureDetector gestureDetector;
    public final PointF lastTouch;
    /**
     * 0 idle, 1 one-finger drag, 2 pinch, as set by onTouchEvent and ScaleListener.
     */
    public int touchMode;
    /**
     * Last size from onSizeChanged; zero until the first layout.
     */
    public int viewWidth;
    public int viewHeight;
    public final Matrix matrix;

    public ZoomImageView(Context context) {
        super(context);
        this.matrixValues = new float[9];
        this.matrix = new Matrix();
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        this.lastTouch = new PointF();
        this.minScale = 1.0f;
        this.maxScale = 5.0f;
        this.currentScale = 1.0f;
        this.gestureDetector = new GestureDetector(context, new GestureListener(this));
        // The MATRIX scale type makes the view draw with the matrix given to setImageMatrix.
        setScaleType(ImageView.ScaleType.MATRIX);
        setImageMatrix(this.matrix);
        setClickable(true);
    }

    // Keeps the image inside the view, centring it along any axis where it is smaller than the view.
    public final void constrainMatrix() {
        float f;
        float fC;
        float fMax;
        float fMax2;
        float fMax3;
        float f2;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float fFloatValue = 0.0f;
        // With no intrinsic size, as with a color drawable, nothing is constrained.
        float fFloatValue2 = drawable.getIntrinsicWidth();
        float fFloatValue3 = drawable.getIntrinsicHeight();
        if (fFloatValue2 > 0.0f && fFloatValue3 > 0.0f) {
            Matrix matrix = this.matrix;
            float[] fArr = this.matrixValues;
            matrix.getValues(fArr);
            // Indices 2 and 5 are the x and y translation; the displayed size comes from
            // currentScale, not from the matrix.
            float f3 = fArr[2];
            float f4 = fArr[5];
            float f5 = fFloatValue2 * this.currentScale;
            float f6 = fFloatValue3 * this.currentScale;
            int i2 = this.viewWidth;
            // A wider image may sit between view width minus its width and 0, and a narrower one
            // is pinned to the centred offset. With a view 1000 wide and an image 1600 wide, x
            // must lie in [-600, 0], so x = 100 is shifted by -100; an image 400 wide is forced to
            // x = 300.
            if (f5 > i2) {
                f = i2 - f5;
                fC = 0.0f;
            } else {
                f = (i2 - f5) / 2.0f;
                fC = (i2 - f5) / 2.0f;
            }
            int i3 = this.viewHeight;
            if (f6 > i3) {
                fMax = i3 - f6;
                fMax2 = 0.0f;
            } else {
                fMax2 = (i3 - f6) / 2.0f;
                fMax = (i3 - f6) / 2.0f;
            }
            // The correction is the distance back to the nearest bound, and zero when the offset
            // is already inside.
            if (f3 < f) {
                fMax3 = f - f3;
            } else {
                fMax3 = f3 > fC ? fC - f3 : 0.0f;
            }
            if (f4 < fMax) {
                f2 = fMax - f4;
            } else {
                if (f4 > fMax2) {
                    fFloatValue = fMax2 - f4;
                }
                f2 = fFloatValue;
            }
            if (fMax3 != 0.0f || f2 != 0.0f) {
                matrix.postTranslate(fMax3, f2);
            }
        }
    }

    // Scales the image to fit the view, centres it and resets the zoom limits.
    public final void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int i2 = this.viewWidth;
        if (i2 <= 0 || this.viewHeight <= 0) {
            return;
        }
        float fFloatValue2 = drawable.getIntrinsicWidth();
        float fFloatValue = drawable.getIntrinsicHeight();
        if (fFloatValue2 <= 0.0f || fFloatValue <= 0.0f) {
            return;
        }
        // The smaller ratio makes the whole image fit; a 2000x1000 image in a 1080x1920 view gives
        // 0.54, drawn at 1080x540 and offset by 0 and 690.
        float fMin = Math.min(i2 / fFloatValue2, this.viewHeight / fFloatValue);
        this.minScale = fMin;
        this.currentScale = fMin;
        // Allows zooming to five times the fitted scale but never sets a limit below 5; a fitted
        // scale of 2 gives 10.
        this.maxScale = Math.max(5.0f, fMin * 5.0f);
        float f = (this.viewWidth - (fFloatValue2 * fMin)) / 2.0f;
        float f2 = (this.viewHeight - (fFloatValue * fMin)) / 2.0f;
        Matrix matrix = this.matrix;
        // Resetting discards any earlier zoom and pan.
        matrix.reset();
        matrix.postScale(fMin, fMin);
        matrix.postTranslate(f, f2);
        setImageMatrix(matrix);
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h2, int oldw, int oldh) {
        super.onSizeChanged(w, h2, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h2;
        // A fit posted before layout returns early because the size is zero, so the fit is run
        // again here once a size is known.
        if (w > 0 && h2 > 0) {
            fitImage();
        }
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the view's own handling, so taps and pinches
        // change the matrix apart from panning.
        this.gestureDetector.onTouchEvent(event);
        ScaleGestureDetector scaleGestureDetector = this.scaleDetector;
        scaleGestureDetector.onTouchEvent(event);
        int actionMasked = event.getActionMasked();
        PointF pointF = this.lastTouch;
        // 0 down, 1 up, 2 move, 3 cancel, 5 pointer down, 6 pointer up
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    // Panning works only in drag mode, while no pinch is running and the image is
                    // zoomed past its fitted scale; each step is the movement since the last
                    // recorded point.
                    if (this.touchMode == 1 && !scaleGestureDetector.isInProgress() && this.currentScale > this.minScale) {
                        float x = event.getX() - pointF.x;
                        float y = event.getY() - pointF.y;
                        Matrix matrix = this.matrix;
                        matrix.postTranslate(x, y);
                        constrainMatrix();
                        setImageMatrix(matrix);
                        pointF.set(event.getX(), event.getY());
                    }
                    return true;
                }
                if (actionMasked != 3) {
                    if (actionMasked == 5) {
                        this.touchMode = 2;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                    if (actionMasked != 6) {
                        return true;
                    }
                }
            }
            // Up, cancel and pointer up all end any drag or pinch.
            this.touchMode = 0;
        } else {
            pointF.set(event.getX(), event.getY());
            this.touchMode = 1;
            ViewParent parent2 = getParent();
            if (parent2 != null) {
                // The parent is asked not to intercept, so a scrolling container does not take
                // over the drag.
                parent2.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Every event is reported as consumed.
        return true;
    }

    @Override // android.widget.ImageView
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Fitting is posted so that it runs after the current call returns, when getDrawable
        // returns the new image.
        post(new FitImageTask(this, 1));
    }

    @Override // android.widget.ImageView
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        post(new FitImageTask(this, 0));
    }
}
