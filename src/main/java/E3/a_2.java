package E3;

import android.content.Context;
import android.widget.Toast;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.TemplateRepository;
import cn.dalvovel.xbundleapp.XBDeviceStatusActivity;
import java.util.ArrayList;
import kotlin.jvm.functions.Function1;

/**
 * Main-thread steps posted with one outcome flag, one per kind: 0 (the two-argument form) tells
 * the template listeners that a template load ended, 3 hands a WeChat link result to its
 * callback, 5 confirms the alert monitor switch.
 */
public final class a_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public a_2(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    public a_2(Context context, boolean loaded) {
        this(context, loaded, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        switch (this.kind) {
            case 0:
                // A copy, so a listener may remove itself while it is told.
                for (Object listener : new ArrayList(TemplateRepository.listeners)) {
                    ((Function1) listener).invoke(this.flag);
                }
                return;
            case 3:
                ((Function1) this.target).invoke(this.flag);
                return;
            default: {
                XBDeviceStatusActivity activity = (XBDeviceStatusActivity) this.target;
                if (activity.isFinishing()) {
                    return;
                }
                String key = this.flag ? "alert.monitor.on" : "alert.monitor.off";
                Toast.makeText(activity, StringResources.get(activity, key), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
