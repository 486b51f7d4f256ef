package cn.dalvovel.xbundleapp;

/**
 * Records a known outcome of one job evaluation in its run state, by kind: 0 the condition was
 * false, 1 a task ran, 2 the alert was due but dropped by the quota, 3 the alert fired. Each is a
 * successful check, so the unknown streak, error and flag are cleared.
 */
public final class EvalOutcomeUpdate implements L4.l_2 {
    public final int kind;
    public final long evalAt;
    public final String source;

    public EvalOutcomeUpdate(int kind, long evalAt, String source) {
        this.kind = kind;
        this.evalAt = evalAt;
        this.source = source;
    }

    @Override
    public Object g(Object p0) {
        JobStore.JobRunState s = (JobStore.JobRunState) p0;
        s.setLastEvalAt(evalAt);
        s.setLastEvalSource(source);
        s.setLastOkAt(evalAt);
        s.setUnknownStreak(0);
        s.setLastError(null);
        s.setFlaggedAt(null);
        switch (kind) {
            case 0:
                s.setLastResult("false");
                break;
            case 1:
                s.setLastResult("ok");
                break;
            case 2:
                s.setLastResult("dropped");
                break;
            default:
                s.setLastResult("true");
                s.setLastFiredAt(evalAt);
                break;
        }
        return x4.u_2.a;
    }
}
