package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box whose animated button icon is tinted per state: tintColors is the icon's tint list
 * and currentState the drawable state the icon is animating to (app.progress.DrawableHelper kind
 * 2 tints the icon while it animates and hands the list back once it ends).
 */
public class TintedDrawable extends AppCompatCheckBox {
    public ColorStateList tintColors;
    public int[] currentState;

    public TintedDrawable(Context context) {
        super(context);
    }

    @Override
    public void setButtonTintList(ColorStateList tint) {
        this.tintColors = tint;
        super.setButtonTintList(tint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        this.currentState = getDrawableState();
    }
}
