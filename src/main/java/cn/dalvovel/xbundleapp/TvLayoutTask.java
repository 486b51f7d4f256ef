package cn.dalvovel.xbundleapp;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class TvLayoutTask implements Function0 {

    public final int action;

    public final TvLayoutActivity activity;

    public TvLayoutTask(TvLayoutActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        TvLayoutActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.resetLayout();
                return unit;
            case 1:
                {
                    // Saves the layout; closes on success, reports on failure
                    Object result;
                    // Any throwable from save becomes a failure. Success finishes the activity;
                    // failure keeps it open.
                    try {
                        String boardId = activity.boardId;
                        BoardPreviewView canvasView = activity.canvasView;
                        ThemeSettings.saveTvLayout(activity, boardId, canvasView.getLayout().spec);
                        result = unit;
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    if (!(result instanceof Result.Failure)) {
                        activity.finish();
                    }
                    // The banner needs a non-null exception. A failure without one leaves the
                    // screen open with no message.
                    if (result instanceof Result.Failure && ((Result.Failure) result).exception != null) {
                        Toaster.show(activity, I18n.text(activity, "tv.layout.saveFailed"), MessageLevel.ERROR, 8);
                    }
                    return unit;
                }
            default:
                {
                    BoardPreviewView canvasView = activity.canvasView;
                    // A drag in progress is dropped first, so the order read below is the settled one.
                    canvasView.reset();
                    BoardLayoutSolver solver = canvasView.getLayout();
                    // The ordered key list is rebuilt from the first value of each entry pair, and
                    // the positions are dropped, so the widgets flow again in that order.
                    ArrayList entries = solver.buildItems();
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                    for (x4.f_2 pair : (ArrayList<x4.f_2>) entries) {
                        list.add((String) pair.a);
                    }
                    solver.applySpec(TvLayoutState.copy(solver.spec, null, 0, list, y4.t_2.a, null, 19));
                    // Offset and selection reset after every state change, then the controls
                    // refresh to match.
                    canvasView.refreshLayout(true);
                    activity.refreshControls();
                    return unit;
                }
        }
    }
}
