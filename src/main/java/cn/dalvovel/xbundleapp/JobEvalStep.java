/*
 * Applied to one JobStore.JobRunState through g: it overwrites the last-evaluation fields, then
 * decides whether to flag using the creation time of the captured job when no success is recorded.
 * The outcome is reported back through the shared flaggedRef.
 */
package cn.dalvovel.xbundleapp;

/**
 * 把一次结果为 unknown 的评估记入运行状态：记录时间与来源、unknownStreak 加一、写入错误；
 * 连续 unknown 至少 2 次、距上次成功（无则距创建）超过 24 小时且尚未标记时，设置 flaggedAt 并置位标志。
 */
public final class JobEvalStep implements L4.l_2 {
    public final M4.m_2 flaggedRef;
    public final long evalAt;
    public final String source;
    public final String error;
    public final JobStore.JobInstance job;

    public JobEvalStep(long evalAt,
                       String source,
                       String error,
                       JobStore.JobInstance job,
                       M4.m_2 flaggedRef) {
        this.evalAt = evalAt;
        this.source = source;
        this.error = error;
        this.job = job;
        this.flaggedRef = flaggedRef;
    }

    @Override
    public Object g(Object p0) {
        JobStore.JobRunState jobRunState = (JobStore.JobRunState) p0;
        long now = evalAt;
        String source1 = source;
        String error1 = error;

        JobStore.JobRunState s = jobRunState;
        s.setLastEvalAt(now);
        s.setLastEvalSource(source1);
        s.setLastResult("unknown");
        s.setUnknownStreak(s.getUnknownStreak() + 1);
        s.setLastError(error1);

        // 没有成功记录时以任务创建时间为基准。
        Long lastOkAt = s.getLastOkAt();
        long base = lastOkAt != null
                ? lastOkAt.longValue()
                : job.getCreatedAt();
        // Example: streak becomes 2, lastOkAt is null, and createdAt is 25 h before now. Then
        // 90,000,000 ms exceeds 86,400,000 ms, so the job is flagged. Because flaggedAt is then
        // non-null, later unknown results never re-flag it.
        if (s.getUnknownStreak() >= 2
                && now - base > 24L * 60L * 60L * 1000L
                && s.getFlaggedAt() == null) {
            s.setFlaggedAt(now);
            // This only ever sets the flag to true and never clears it, so one shared reference
            // records whether any application flagged a job.
            flaggedRef.a = true;
        }

        return x4.u_2.a;
    }
}
