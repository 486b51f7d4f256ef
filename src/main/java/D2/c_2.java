package D2;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import cn.dalvovel.xbundleapp.XBCredentialsActivity;

/**
 * Outline of a bundle logo on the credentials screen (kind 1): the view's rect with corners of
 * 8 dp at the screen's density, read each time the outline is asked for.
 */
public final class c_2 extends ViewOutlineProvider {
    public final XBCredentialsActivity activity;
    public final int kind;

    public c_2(XBCredentialsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.activity.density * 8);
    }
}
