package cn.dalvovel.xbundleapp;

import java.util.Map;
import java.util.Set;

/**
 * kind 0 expects a Map and returns what pickLabel returns (its entry label). Other kinds expect an Integer, post
 * work to the UI thread and return Unit. An argument of the wrong type fails the cast.
 */
public final class InstallCallback implements L4.l_2 {
    public final int kind;
    public final InstallActivity activity;

    public InstallCallback(InstallActivity installActivity, int i) {
        this.kind = i;
        this.activity = installActivity;
    }

    @Override
    public final Object g(Object fields) {
        InstallActivity installActivity = this.activity;
        switch (this.kind) {
            case 0: {
                Map map = (Map) fields;
                Set keys = InstallActivity.HIDDEN_CAPS;
                M4.Intrinsics.e(map, "it");
                return installActivity.pickLabel(map);
            }
            default: {
                Integer value = (Integer) fields;
                installActivity.runOnUiThread(new app.tasks.DispatchTask(22, value, installActivity));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
