package cn.dalvovel.xbundleapp;

import java.time.ZoneId;
import java.util.List;
import java.util.Map;

/** What a job instance's rule says about the instance's lifetime. */
public final class JobRules {
    private JobRules() {
    }

    /**
     * A static alert is done once every "at" entry of its rule is a fixed date-time that has
     * passed. Daily times, intervals, other kinds and instances whose rule is gone are never done.
     */
    public static boolean isDone(JobStore.JobInstance instance, long now) {
        if (!"static".equals(instance.getKind())) {
            return false;
        }
        JobRule rule = BundleRepo.findRule(instance.getBundleKey(), instance.getRuleId());
        Map schedule = RuleNormalizer.getRefreshMap(rule != null ? rule.raw : null);
        if (schedule == null) {
            return false;
        }
        List<Object> ats = RuleNormalizer.parseAtTimes(schedule.get("at"), instance.getParams());
        if (ats.isEmpty()) {
            return false;
        }
        ZoneId zone;
        try {
            Object tz = schedule.get("tz");
            zone = tz instanceof String ? ZoneId.of((String) tz) : ZoneId.systemDefault();
        } catch (Exception e) {
            zone = ZoneId.systemDefault();
        }
        for (Object at : ats) {
            if (!(at instanceof LocalTimestamp) || ((LocalTimestamp) at).toEpochMillis(zone) > now) {
                return false;
            }
        }
        return true;
    }
}
