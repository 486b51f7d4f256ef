package cn.dalvovel.xbundleapp;

import java.util.concurrent.ConcurrentHashMap;

public final class PendingJobRunner extends E4.j_2 implements L4.p_2 {
    public final CardAdapter host;
    public final CardHolder request;
    public final String jobId;
    public final String sourceTag;

    public PendingJobRunner(CardAdapter host, CardHolder request, String jobId, String sourceTag, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.host = host;
        this.request = request;
        this.jobId = jobId;
        this.sourceTag = sourceTag;
    }

    @Override
    public Object e(Object p1, Object p2) {
        // The value of j is discarded; e always returns x4.u_2.a.
        PendingJobRunner runner = (PendingJobRunner) i((kotlin.coroutines.Continuation) p2, (kotlinx.coroutines.CoroutineScope) p1);
        kotlin.Unit unit = x4.u_2.a;
        runner.j(unit);
        return unit;
    }

    @Override
    public kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        CardAdapter host = this.host;
        CardHolder request = this.request;
        String jobId = this.jobId;
        String sourceTag = this.sourceTag;
        // Copies the four fields into a new instance; obj is ignored.
        PendingJobRunner pendingJobRunner = new PendingJobRunner(host, request, jobId, sourceTag, continuation);
        return pendingJobRunner;
    }

    @Override
    public Object j(Object obj) {
        CardStateKind result;
        x4.a_2.d(obj);
        CardAdapter host = this.host;
        DashBoardController controller = (DashBoardController) host.kind;
        ConcurrentHashMap cachedStates = controller.cachedStates;
        String jobId = this.jobId;
        // If no state is cached for jobId, nothing happens.
        CardState state = (CardState) cachedStates.get(jobId);
        if (state != null) {
            // Blank and waiting states count as NONE. Any other state whose kind is not NONE ends
            // the run without marking jobId active.
            if (state instanceof BlankCardState || state instanceof WaitingCardState) {
                result = CardStateKinds.NONE;
            } else {
                result = CardStateKinds.kindOf(state);
            }
            if (!M4.j_2.a(result, CardStateKinds.NONE)) {
                return x4.u_2.a;
            }
            // jobId is marked active even when the holder no longer shows this job.
            controller.activeIds.add(jobId);
            CardHolder request = this.request;
            // The holder is bound only if its boundJobId still matches jobId, so a holder reused
            // for another job keeps its own state.
            if (M4.j_2.a(request.boundJobId, jobId)) {
                host.bindState(request, result, state, this.sourceTag, jobId, false);
            }
        }
        return x4.u_2.a;
    }
}
