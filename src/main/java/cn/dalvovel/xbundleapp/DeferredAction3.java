/*
 * Runs when a widget notice is tapped: it removes the notice wrapper with animation, then either
 * opens the widget's link or opens its rule's detail. The constructor decides the path: both take
 * the same three arguments, and only their order differs.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.Map;

public final class DeferredAction3 implements L4.a_2 {
    public final int variant;
    public final WidgetSpec req;

    public final Activity act;

    public final FrameLayout wrap;

    /**
     * Activity-before-frame order selects variant 1, the rule-detail path; frame-before-activity
     * order selects variant 0, the link path.
     */
    public DeferredAction3(WidgetSpec widgetSpec, Activity activity, FrameLayout frameLayout) {
        this.variant = 1;
        this.req = widgetSpec;
        this.act = activity;
        this.wrap = frameLayout;
    }

    public DeferredAction3(WidgetSpec widgetSpec, FrameLayout frameLayout, Activity activity) {
        this.variant = 0;
        this.req = widgetSpec;
        this.wrap = frameLayout;
        this.act = activity;
    }

    @Override
    public final Object a() {
        kotlin.Unit unit = x4.u_2.a;
        WidgetSpec widgetSpec2 = this.req;
        FrameLayout frameLayout2 = this.wrap;
        switch (this.variant) {
            case 0:
                Activity activity = this.act;
                NoticeUtils.removeWithAnimation(frameLayout2, false);
                String str = widgetSpec2.open;
                // A widget with no open link is only removed, with no navigation.
                if (str != null) {
                    HomeNavigator.handleUrl(activity, str, widgetSpec2.bundleKey);
                }
                break;
            default:
                NoticeUtils.removeWithAnimation(frameLayout2, false);
                String str2 = widgetSpec2.bundleKey;
                String str3 = widgetSpec2.ruleId;
                JobRule jobRule = BundleRepo.findRule(str2, str3);
                // The timezone is read from the rule's refresh map under "tz" and must be a
                // String. A missing rule, map or key, or a non-string value, yields null, and that
                // null is passed on to parseTimezoneOffset.
                Map refreshMap = RuleNormalizer.getRefreshMap(jobRule != null ? jobRule.raw : null);
                Object obj = refreshMap != null ? refreshMap.get("tz") : null;
                String str4 = obj instanceof String ? (String) obj : null;
                // Params come from the job instance for the widget's jobId, or are null when
                // AlertHistoryLoader finds none.
                JobStore.JobInstance instance = AlertHistoryLoader.getInstance(widgetSpec2.jobId);
                Map params = instance != null ? instance.getParams() : null;
                AppHelper.openRuleDetail(this.act, widgetSpec2.bundleKey, widgetSpec2.ruleId, params,
                        AppHelper.parseTimezoneOffset(str4));
                break;
        }
        return unit;
    }
}
