/*
 * A stored action that re-applies a scene update to a layout: each call to a passes the captured
 * container, activity, flag, start, size and end to AppHelper.applySceneUpdate, with a trailing
 * true.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.LinearLayout;

public final class SceneUpdateAction implements L4.a_2 {

    public final LinearLayout container;
    public final Activity activity;
    public final boolean enabled;
    public final M4.r_2 start;
    public final float size;
    public final M4.r_2 end;

    public SceneUpdateAction(LinearLayout container, Activity activity, boolean enabled, M4.r_2 start, float size, M4.r_2 end) {
        this.container = container;
        this.activity = activity;
        this.enabled = enabled;
        this.start = start;
        this.size = size;
        this.end = end;
    }

    @Override
    public Object a() {
        AppHelper.applySceneUpdate(this.container, this.activity, this.enabled, this.start, this.size, this.end, true);
        return x4.u_2.a;
    }

}
