package cn.dalvovel.xbundleapp;

/**
 * An alert shown as an in-app banner (NoticeUtils.showNotice): the job it came from, its texts and
 * level, the link a tap opens, and whether an alarm (rather than the evaluator) fired it.
 */
public final class WidgetSpec {
    public final String bundleKey;
    public final String jobId;
    public final String ruleId;
    public final String title;
    public final String body;
    public final String level;
    public final String open;
    public final boolean fromAlarm;

    public WidgetSpec(String bundleKey, String jobId, String ruleId, String title, String body, String level, String open, boolean fromAlarm) {
        this.bundleKey = bundleKey;
        this.jobId = jobId;
        this.ruleId = ruleId;
        this.title = title;
        this.body = body;
        this.level = level;
        this.open = open;
        this.fromAlarm = fromAlarm;
    }
}
