package app.widget;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A step run on a view's first pre-draw, one per kind. 1 (FormDialogFragment) fits a form
 * dialog's card into the screen: centred, at most 430dp wide and 16dp clear of each side, its
 * height following its content (the page asks for a new layout when the content changes).
 */
public final class ViewRunnable implements Runnable {
    public final int kind;
    public final View view;
    public final Object owner;

    public ViewRunnable(int kind, View view, Object owner) {
        this.kind = kind;
        this.view = view;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                DisplayMetrics metrics = view.getResources().getDisplayMetrics();
                int margin = (int) (16 * metrics.density);
                int width = Math.min(metrics.widthPixels - 2 * margin, (int) (430 * metrics.density));
                ViewGroup.LayoutParams params = view.getLayoutParams();
                FrameLayout.LayoutParams card = params instanceof FrameLayout.LayoutParams
                        ? (FrameLayout.LayoutParams) params
                        : new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                card.width = width;
                card.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                card.gravity = Gravity.CENTER;
                view.setLayoutParams(card);
            }
        }
    }
}
