package app.progress;

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;

/**
 * Base of the indicator drawers: the spec (size, inset, track and indicator widths) they draw to.
 */
public abstract class BaseDrawer {
    public CircularProgressIndicatorSpec settings;
}
