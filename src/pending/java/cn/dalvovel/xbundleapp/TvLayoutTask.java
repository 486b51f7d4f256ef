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
                        TvCanvasView canvasView = activity.canvasView;
                        TvLayoutStore.save(activity, boardId, canvasView.getLayout().slots);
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
                        Banner.show(activity, I18n.text(activity, "tv.layout.saveFailed"), MessageLevel.ERROR, 8);
                    }
                    return unit;
                }
            default:
                {
                    TvCanvasView canvasView = activity.canvasView;
                    // Edits are committed first, so the entries read below include them.
                    canvasView.commitEdits();
                    TvLayoutEditor editor = canvasView.editor;
                    boolean pending = editor.hasPending();
                    ArrayList entries = editor.entries;
                    // Both branches rebuild the ordered key list from the first value of each
                    // entry pair. With pending edits the state goes through applyState; otherwise
                    // it is assigned directly.
                    if (pending) {
                        TvLayoutState state = editor.state;
                        // The list is presized to the number of entries.
                        ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                        for (Pair pair : (ArrayList<Pair>) entries) {
                            list.add((String) pair.getFirst());
                        }
                        editor.applyState(TvLayoutState.copy(state, null, 0, list, y4.t_2.a, null, 19));
                    } else {
                        TvLayoutState state = editor.state;
                        ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                        for (Pair pair : (ArrayList<Pair>) entries) {
                            list.add((String) pair.getFirst());
                        }
                        editor.state = TvLayoutState.copy(state, null, 0, list, null, null, 27);
                    }
                    // Offset and selection reset after every state change, then the controls
                    // refresh to match.
                    canvasView.offset = 0.0F;
                    canvasView.invalidateLayout(true);
                    canvasView.selection.clear();
                    activity.refreshControls();
                    return unit;
                }
        }
    }
}
