/*
 * Applies one of three behaviours to a view when handed a drawable, chosen by kind. For kind 0 the
 * FileRef view leaves indeterminate mode and restores its stored progress. For kind 1 the view
 * takes its post-hide visibility unless a mode change was requested. For any other kind the
 * drawable takes the TintedDrawable view's tint list. applyTint acts only for kind 2, and
 * clearDrawable does nothing.
 */
package app.progress;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.graphics.TintHolder;
import app.widget.TintedDrawable;

public final class DrawableHelper {
    public TintHolder tint;
    public final int kind;
    public final View view;

    /**
     * Picks the colour for the view's current state, falling back to the list's default; a null
     * list leaves the drawable untouched.
     */
    public void applyTint(Drawable drawable) {
        int i = kind;
        switch (i) {
            case 2:
                TintedDrawable tintedDrawable = (TintedDrawable) view;
                ColorStateList colorList = tintedDrawable.tintColors;
                if (colorList != null) {
                    drawable.setTint(colorList.getColorForState(tintedDrawable.currentState, colorList.getDefaultColor()));
                    break;
                }
                break;
        }
    }

    public final void applyDrawable(Drawable drawable) {
        int i = kind;
        switch (i) {
            case 0:
                FileRef progress = (FileRef) view;
                progress.setIndeterminate(false);
                progress.setProgressValue(progress.storedProgress);
                break;
            case 1:
                FileRef indicator = (FileRef) view;
                if (!indicator.modeChangeRequested) {
                    indicator.setVisibility(indicator.visibilityAfterHide);
                    break;
                }
                break;
            default:
                ColorStateList holder = ((TintedDrawable) view).tintColors;
                if (holder != null) {
                    drawable.setTintList(holder);
                    return;
                }
                return;
        }
    }

    public final void clearDrawable(Drawable drawable) {
    }

    public DrawableHelper(View view, int i) {
        this.kind = i;
        this.view = view;
    }
}
