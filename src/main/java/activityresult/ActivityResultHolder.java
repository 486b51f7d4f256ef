/*
 * Pairs an AppState callback with a list, pending, that starts empty for each new holder.
 */
package activityresult;

import cn.dalvovel.xbundleapp.AppState;

import java.util.ArrayList;

public final class ActivityResultHolder {
    public final AppState callback;
    public final ArrayList pending;

    public ActivityResultHolder(AppState callback) {
        this.callback = callback;
        this.pending = new ArrayList();
    }
}
