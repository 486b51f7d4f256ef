/*
 * Dispatches a callback on kind. Kind 0 delivers a job notification: it shows an in-app notice and
 * returns "banner" while AppState.isActive(), and otherwise posts a system notification and
 * returns "system". Kind 1 returns the string stored under "alert.day." plus the argument. Kind 2
 * schedules an AuthStartupTask 800 ms later when passed true. Any other kind starts a background
 * wish check when passed true.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.List;

public final class ActionInvoker implements L4.l_2 {
    public final int kind;
    public final Context context;

    /** The job evaluator's steps, set by JobEvaluator.runForBundle on an invoker built without a context. */
    public Object ruleLoader;
    public Object bundleLocale;
    public Object language;
    public Object flowRunner;
    public Object evaluator;
    public Object deliverer;
    public Object clock;

    /**
     * Leaves context null, while every branch of g passes this.context on to the calls it makes.
     */
    public ActionInvoker(int kind) {
        this(null, kind);
    }

    public ActionInvoker(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object g(Object obj) {
        List list;
        switch (this.kind) {
            case 0:
                Delivery d = (Delivery) obj;
                M4.j_2.e(d, "d");
                Context context = this.context;
                M4.j_2.b(context);
                JobStore.JobInstance jobInstance = d.inst;
                String str = "banner";
                if (AppState.isActive()) {
                    NoticeUtils.showNotice(context, new WidgetSpec(jobInstance.getBundleKey(), jobInstance.getId(), jobInstance.getRuleId(), d.title, d.content, d.level, d.open, false));
                    return str;
                }
                // The notification id is the hashCode of the instance id, so repeat deliveries for
                // the same instance reuse one id. A refused post is only logged, and "system" is
                // still returned.
                if (!ThemeColors.postSystemNotification(context, jobInstance.getId().hashCode(), d.title, d.content, d.level, jobInstance.getId(), jobInstance.getBundleKey(), d.open, d.historyId)) {
                    Log.w("XBJOB", "system notification refused (permission?) inst=" + jobInstance.getId());
                }
                str = "system";
                return str;
            case 1:
                String it = (String) obj;
                M4.j_2.e(it, "it");
                StringBuilder sb = new StringBuilder();
                sb.append("alert.day.");
                sb.append(it);
                return StringResources.get(this.context, sb.toString());
            case 2:
                if (((Boolean) obj).booleanValue()) {
                    Handler handler = WechatPayManager.getHandler();
                    handler.postDelayed(new AuthStartupTask(this.context, 4), 800L);
                }
                return x4.u_2.a;
            default:
                Context ctx = this.context;
                if (((Boolean) obj).booleanValue()) {
                    M4.j_2.b(ctx);
                    list = AppHelper.pendingWishes(ctx);
                    if (!list.isEmpty() && !AppHelper.checking) {
                        long jCurrentTimeMillis = System.currentTimeMillis();
                        // A missing "wish.lastCheck" reads as 0, so the first check always passes:
                        // with the current epoch millis, the difference is far above the limit.
                        long lastCheck = ctx.getApplicationContext().getSharedPreferences("xb_feedback", 0).getLong("wish.lastCheck", 0L);
                        // For example, a last check 7,200,000 ms (two hours) ago gives j =
                        // 7,200,000, which is below 21,600,000, so no check runs.
                        long j = jCurrentTimeMillis - lastCheck;
                        // Checks again only after six hours, or when the clock went backwards.
                        if (0L > j || j >= 21600000L) {
                            // The flag is set before the thread starts, so a second call arriving
                            // meanwhile sees checking and starts no second thread.
                            AppHelper.checking = true;
                            new Thread(new StartupOrFeedbackTask(list, ctx, jCurrentTimeMillis)).start();
                        }
                    }
                }
                return x4.u_2.a;
        }
    }
}
