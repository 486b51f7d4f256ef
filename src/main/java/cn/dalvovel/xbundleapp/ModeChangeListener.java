/*
 * Applies a choice from a two-option control to the board preview of a TvLayoutActivity, where
 * mode selects which setting the chosen index changes. Mode 0 switches the board layout between
 * fixed and auto and rewrites the layout spec. Any other mode sets the board theme to dark or
 * light. Both paths reset the preview, replace BoardLayoutSolver.spec, redraw, fire the preview's
 * change callback and then refresh the activity controls, in that order.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ModeChangeListener implements L4.l_2 {

    public final int mode;
    public final TvLayoutActivity activity;

    public ModeChangeListener(TvLayoutActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    /**
     * Receives the selected index as a Number and returns x4.u_2.a once the preview and controls
     * are updated.
     */
    @Override
    public final Object g(Object obj) {
        int mode = this.mode;
        int i = ((Number) obj).intValue();
        switch (mode) {
            case 0: {
                TvLayoutActivity tvLayoutActivity = this.activity;
                BoardPreviewView boardPreviewView = tvLayoutActivity.canvasView;
                if (boardPreviewView == null) {
                    M4.j_2.h("canvasView");
                    throw null;
                }
                // Index 1 means fixed layout and any other index means auto.
                boolean fixed = i == 1;
                boardPreviewView.reset();
                BoardLayoutSolver model = boardPreviewView.layoutModel;
                // The spec is rewritten only when the requested mode differs from the current one,
                // so choosing the mode that is already active keeps the existing ids and
                // positions.
                if (fixed != model.isFixed()) {
                    if (fixed) {
                        WidgetGridLayout2 arranger = WidgetGridLayout2.INSTANCE;
                        ArrayList items = model.buildItems();
                        TvLayoutState config = model.spec;
                        // Fixed mode freezes the current arrangement: placements come from the
                        // board width and the spec's column count.
                        GridSnapshot arrangement = arranger.buildPlacements(items, model.boardWidth, config.cols);
                        TvLayoutState config2 = model.spec;
                        Iterable slots = arrangement.items;
                        ArrayList ids = new ArrayList(y4.m_2.a0(slots, 10));
                        for (Object slot : slots) {
                            ids.add(((PlacedItem) slot).id);
                        }
                        int capacity = y4.w_2.F0(y4.m_2.a0(slots, 10));
                        // LinkedHashMap is sized to at least 16 entries
                        Map positions = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                        for (Object slot : slots) {
                            positions.put(((PlacedItem) slot).id, ((PlacedItem) slot).pos);
                        }
                        // The stored column count comes from the computed arrangement rather than
                        // the old spec, and ids and positions keep the arrangement's order.
                        model.spec = TvLayoutState.copy(config2, "fixed", arrangement.columns, ids, positions, null, 16);
                    } else {
                        TvLayoutState config = model.spec;
                        // Auto mode stores only the ids, sorted by WidgetGridLayout2.placementOrder, with
                        // column count 0.
                        Iterable sorted = y4.k_2.C0(model.layoutResult(), WidgetGridLayout2.placementOrder);
                        ArrayList ids = new ArrayList(y4.m_2.a0(sorted, 10));
                        for (Object slot : sorted) {
                            ids.add(((PlacedItem) slot).id);
                        }
                        model.spec = TvLayoutState.copy(config, "auto", 0, ids, y4.t_2.a, null, 18);
                    }
                }
                // The layout is recomputed only after spec has been replaced, so the preview draws
                // the new mode.
                boardPreviewView.refreshLayout(true);
                boardPreviewView.onChange.invoke();
                tvLayoutActivity.refreshControls();
                return x4.u_2.a;
            }
            default: {
                TvLayoutActivity tvLayoutActivity2 = this.activity;
                BoardPreviewView boardPreviewView = tvLayoutActivity2.canvasView;
                if (boardPreviewView == null) {
                    M4.j_2.h("canvasView");
                    throw null;
                }
                // Index 0 selects dark and any other index selects light.
                String str2 = i == 0 ? "dark" : "light";
                boardPreviewView.reset();
                BoardLayoutSolver model = boardPreviewView.layoutModel;
                TvLayoutState config = model.spec;
                if (!str2.equals("dark") && !str2.equals("light")) {
                    str2 = null;
                }
                if (str2 == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                model.spec = TvLayoutState.copy(config, null, 0, null, null, str2, 15);
                // A theme change reloads the bitmaps and does not recompute the layout.
                boardPreviewView.reloadBitmaps();
                boardPreviewView.onChange.invoke();
                tvLayoutActivity2.refreshControls();
                return x4.u_2.a;
            }
        }
    }
}
