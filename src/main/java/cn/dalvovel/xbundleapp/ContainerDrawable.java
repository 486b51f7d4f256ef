/*
 * A drawable with two modes fixed at construction: mode 0 fills a one-pixel strip along the top of
 * its bounds with a solid-color Paint, and mode 1 paints an appcompat ActionBarContainer's own
 * backgrounds. The mode decides what target holds, and draw, getOpacity, getOutline, setAlpha and
 * setColorFilter each switch on it. In mode 1 the container's state is read anew through
 * reflection on every draw and outline call, so the drawable follows later changes to those
 * fields.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

import java.lang.reflect.Field;

public final class ContainerDrawable extends Drawable {

    public ContainerDrawable(ActionBarContainer actionBarContainer) {
        super();
        // Mode 1 keeps the container itself; its fields are read later rather than copied now.
        this.mode = 1;
        this.target = actionBarContainer;
    }

    public ContainerDrawable(int i) {
        super();
        this.mode = 0;
        // Mode 0 keeps a Paint of the given color, which setAlpha and setColorFilter then change.
        Paint paint = new Paint();
        paint.setColor(i);
        this.target = paint;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        switch (this.mode) {
            case 0:
                Rect bounds = getBounds();
                float f = bounds.left;
                int i = bounds.top;
                // The strip runs from top to top + 1 across the full width; for example, bounds
                // (0, 40, 720, 100) give the rect 0..720 by 40..41.
                canvas.drawRect(f, i, bounds.right, i + 1.0f, (Paint) this.target);
                break;
            default:
                ContainerState actionBarContainer = new ContainerState((ActionBarContainer) this.target);
                // A split container draws only its split background; otherwise the main background
                // is drawn, then the stacked one over it when the container is stacked.
                if (actionBarContainer.mIsSplit) {
                    Drawable drawable = actionBarContainer.mSplitBackground;
                    if (drawable != null) {
                        drawable.draw(canvas);
                        break;
                    }
                } else {
                    Drawable drawable2 = actionBarContainer.mBackground;
                    if (drawable2 != null) {
                        drawable2.draw(canvas);
                    }
                    Drawable drawable3 = actionBarContainer.mStackedBackground;
                    if (drawable3 != null && actionBarContainer.mIsStacked) {
                        drawable3.draw(canvas);
                        break;
                    }
                }
                break;
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        switch (this.mode) {
            case 0:
                // -3 and 0 are PixelFormat.TRANSLUCENT and UNKNOWN: the hairline may be partly
                // transparent, while mode 1 makes no claim about opacity.
                return -3;
            default: return 0;
        }
    }

    @Override // android.graphics.drawable.Drawable
    public void getOutline(Outline outline) {
        switch (this.mode) {
            case 1:
                ContainerState actionBarContainer = new ContainerState((ActionBarContainer) this.target);
                // The outline follows whichever background draw would paint, except that the
                // stacked background is never consulted.
                if (actionBarContainer.mIsSplit) {
                    if (actionBarContainer.mSplitBackground != null) {
                        actionBarContainer.mSplitBackground.getOutline(outline);
                    }
                } else {
                    Drawable drawable = actionBarContainer.mBackground;
                    if (drawable != null) {
                        drawable.getOutline(outline);
                    }
                }
                break;
            default:
                super.getOutline(outline);
                break;
        }
    }

    private void onAlphaChanged(int i) {
    }

    private void onFilterChanged(ColorFilter colorFilter) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        // Only mode 0 has a Paint to change; mode 1 ignores alpha and color filters.
        switch (this.mode) {
            case 0:
                ((Paint) this.target).setAlpha(i);
                break;
            default:
                break;
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        switch (this.mode) {
            case 0:
                ((Paint) this.target).setColorFilter(colorFilter);
                break;
            default:
                break;
        }
    }

    /**
     * 0 for the hairline and 1 for the container backgrounds; it decides how target is cast.
     */
    public final int mode;
    public final Object target;

    /**
     * The container's backgrounds and split/stacked flags, package-private in appcompat, read
     * from its fields.
     */
    private static final class ContainerState {
        final boolean mIsSplit;
        final boolean mIsStacked;
        final Drawable mBackground;
        final Drawable mSplitBackground;
        final Drawable mStackedBackground;

        ContainerState(ActionBarContainer container) {
            mIsSplit = (Boolean) field(container, "mIsSplit");
            mIsStacked = (Boolean) field(container, "mIsStacked");
            mBackground = (Drawable) field(container, "mBackground");
            mSplitBackground = (Drawable) field(container, "mSplitBackground");
            mStackedBackground = (Drawable) field(container, "mStackedBackground");
        }

        /**
         * Only fields declared on ActionBarContainer itself are found; a missing field becomes an
         * IllegalStateException, so draw and getOutline throw instead of skipping.
         */
        private static Object field(ActionBarContainer container, String name) {
            try {
                Field field = ActionBarContainer.class.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(container);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
