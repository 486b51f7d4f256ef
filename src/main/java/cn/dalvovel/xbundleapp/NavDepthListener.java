package cn.dalvovel.xbundleapp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Told the depth of a shell form's navigation stack (a FormPageFragment's navDepthListener): the
 * shell's corner icon follows it, a back button from depth 2 on.
 */
public final class NavDepthListener implements Function1 {
    public final XFormShellActivity activity;
    public final boolean dark;

    public NavDepthListener(XFormShellActivity activity, boolean dark) {
        this.activity = activity;
        this.dark = dark;
    }

    public final void onDepthChanged(int depth) {
        activity.showPlaceholder(depth, dark);
    }

    @Override
    public final Object invoke(Object depth) {
        onDepthChanged(((Number) depth).intValue());
        return Unit.INSTANCE;
    }
}
