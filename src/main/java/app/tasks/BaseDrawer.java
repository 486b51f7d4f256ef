package app.tasks;

import android.view.View;

/**
 * The view that receives content an input method commits (images, GIFs, files), as
 * ContentInputConnection hands it on.
 */
public final class BaseDrawer {
    public final View view;

    public BaseDrawer(View view) {
        this.view = view;
    }
}
