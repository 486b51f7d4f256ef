/*
 * Coroutine body that looks up a job's cached state in the dashboard controller. When that state
 * yields no badge, it marks the job active and binds the state to the card holder if the holder
 * still shows that job. e builds a fresh runner for the continuation, runs it, and returns Unit.
 */
package cn.dalvovel.xbundleapp;

import java.util.concurrent.ConcurrentHashMap;

public final class PendingJobRunner extends E4.j_2 implements L4.p_2 {
    public final CardAdapter host;
    public final CanvasPanelHolder request;
    public final String jobId;
    public final String sourceTag;

    public PendingJobRunner(CardAdapter host, CanvasPanelHolder request, String jobId, String sourceTag, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.host = host;
        this.request = request;
        this.jobId = jobId;
        this.sourceTag = sourceTag;
    }

    @Override
    public Object e(Object p1, Object p2) {
        PendingJobRunner runner = (PendingJobRunner) i((kotlin.coroutines.Continuation) p2, (kotlinx.coroutines.CoroutineScope) p1);
        kotlin.Unit unit = x4.u_2.a;
        runner.j(unit);
        // j's return value is discarded; e always returns Unit.
        return unit;
    }

    @Override
    public kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        CardAdapter host = this.host;
        CanvasPanelHolder request = this.request;
        String jobId = this.jobId;
        String sourceTag = this.sourceTag;
        // i copies all four captured values into a new runner; its scope argument obj is unused.
        PendingJobRunner pendingJobRunner = new PendingJobRunner(host, request, jobId, sourceTag, continuation);
        return pendingJobRunner;
    }

    @Override
    public Object j(Object obj) {
        WidgetPill result;
        x4.a_2.d(obj);
        CardAdapter host = this.host;
        // host.source must be a DashBoardController, or this cast throws.
        DashBoardController controller = (DashBoardController) host.source;
        ConcurrentHashMap cachedStates = controller.cachedStates;
        String jobId = this.jobId;
        TextProvider state = (TextProvider) cachedStates.get(jobId);
        // A job with no cached state does nothing.
        if (state != null) {
            // OK and loading states get no badge. Any other state that shows a badge ends the run
            // without marking jobId active.
            if (state instanceof OkResult || state instanceof LoadingState) {
                result = null;
            } else {
                result = WidgetStates.toBadge(state);
            }
            if (result != null) {
                return x4.u_2.a;
            }
            // This line is reached only when result is null, so bindStatus below always receives a
            // null badge.
            controller.activeIds.add(jobId);
            CanvasPanelHolder request = this.request;
            // The holder is bound only if the key it shows (statusText) still matches jobId, so a holder reused
            // for another job keeps its own state.
            if (M4.j_2.a(request.statusText, jobId)) {
                host.bindStatus(request, result, state, this.sourceTag, jobId, false);
            }
        }
        return x4.u_2.a;
    }
}
