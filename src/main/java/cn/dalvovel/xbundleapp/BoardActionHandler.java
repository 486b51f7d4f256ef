/*
 * Two-argument callback whose behaviour is fixed by the mode given at construction, with target
 * and host left untyped and cast differently by each mode. Mode 0 renames a board and refreshes
 * the boards screen. Mode 1 runs the action bound to a canvas hit on a dashboard item. Mode 2
 * records a sync skip in a quota map and logs it. Mode 3 applies a column count to a TV layout
 * preview, and any other mode stores a key/value pair on a job rule. Callers must pair each mode
 * with matching target, host and argument types, or the casts throw ClassCastException.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.TextView;

import app.contentref2.ContentRefRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class BoardActionHandler implements L4.p_2 {
    /**
     * Chooses the branch in e: 0 through 3 have their own cases, and every other value takes the
     * default rule-value case.
     */
    public final int mode;
    public final Object target;
    public final Object host;

    public BoardActionHandler(int mode, Object target, Object host) {
        this.mode = mode;
        this.target = target;
        this.host = host;
    }

    /** The rename sheet's done button (ActionTask kind 1): the new name and the chosen icon, as e. */
    public final Object handle(Object name, Object icon) {
        // Only delegates, so the mode fixed at construction still decides how name and icon are
        // cast; the arguments must suit that mode.
        return e(name, icon);
    }

    @Override
    public final Object e(Object o, Object o1) {
        // Every branch except the default returns this Unit value.
        kotlin.Unit unit = x4.u_2.a;
        Object target = this.target;
        Object host = this.host;
        switch (this.mode) {
            case 0:
                {
                    String name = (String) o;
                    String icon = (String) o1;
                    int none = DashboardBoardsActivity.NONE;
                    M4.j_2.e(name, "nm");
                    M4.j_2.e(icon, "icon");
                    DashboardStore dashboardStore = DashboardStore.INSTANCE;
                    // The store is written before reloadBoards, so a reload that reads the store
                    // sees the new name and icon; the adapter and widgets are refreshed after
                    // that.
                    DashboardStore.updateBoard(((Board) target).boardId, name, icon);
                    DashboardBoardsActivity activity = (DashboardBoardsActivity) host;
                    activity.reloadBoards();
                    h0.E_2 adapter = activity.adapter;
                    // A missing adapter ends the branch with an exception after the store has
                    // already been updated.
                    if (adapter == null) {
                        M4.j_2.h("adapter");
                        throw null;
                    }
                    adapter.d();
                    activity.notifyWidgetRefresh();
                    return unit;
                }
            case 1:
                {
                    CanvasHit hit = (CanvasHit) o;
                    ClickKind gesture = (ClickKind) o1;
                    M4.j_2.e(hit, "hit");
                    M4.j_2.e(gesture, "gesture");
                    CanvasPanelHolder holder = (CanvasPanelHolder) target;
                    int position = holder.c();
                    DashBoardController board = (DashBoardController) host;
                    // Hits are ignored while the board is editing or dirty, or when the position
                    // read from holder.c() is -1.
                    if (!board.editing && !board.dirty && position != -1) {
                        Object item = board.items.get(position);
                        M4.j_2.d(item, "get(...)");
                        DashItem dashItem = (DashItem) item;
                        Object action = HitActionResolver.resolveAction(hit, gesture);
                        // A null action from resolveAction leaves the branch with no effect.
                        if (action != null) {
                            String ref = dashItem.ref;
                            String bundleId = U4.r_2.a1(ref, "/", ref);
                            boolean isString = action instanceof String;
                            // Default params for a string action, and the starting point for a map
                            // action, which replaces it only when its "params" entry is a Map.
                            Map params = y4.t_2.a;
                            Activity activity = board.activity;
                            CardCellView canvasView = holder.canvasView;
                            if (isString) {
                                // A plain string action is a link, dispatched by its kind
                                String url = U4.r_2.e1((String) action).toString();
                                if (url.length() != 0) {
                                    ExternalNavigator navigator = ExternalNavigator.INSTANCE;
                                    // Kinds are tested in a fixed order. SECOND, ExternalApp and
                                    // FOURTH get the url after template expansion against the
                                    // item, FIRST only logs the raw url, and any other kind passes
                                    // the raw url to openFileRef with the default params.
                                    ExpiryBase kind = ExternalNavigator.classify(url);
                                    if (kind.equals(SentinelKind.SECOND)) {
                                        com.google.gson.Gson jsonParser = HomeNavigator.jsonParser;
                                        HomeNavigator.handleUrl(activity, WidgetHelpers.expandUrlTemplate(activity, url, dashItem), bundleId);
                                    } else if (kind instanceof ExternalApp) {
                                        String expanded = WidgetHelpers.expandUrlTemplate(activity, url, dashItem);
                                        String scheme = ((ExternalApp) kind).scheme;
                                        ExternalNavigator.openAppScheme(board.activity, expanded, scheme, bundleId, null, true);
                                    } else if (kind.equals(SentinelKind.FOURTH)) {
                                        ExternalNavigator.openInternalPage(activity, WidgetHelpers.expandUrlTemplate(activity, url, dashItem), bundleId);
                                    } else if (kind.equals(SentinelKind.FIRST)) {
                                        ExternalNavigator.logBlockedScheme(url);
                                    } else {
                                        board.openFileRef(url, params, dashItem, canvasView);
                                    }
                                }
                            } else if (action instanceof Map) {
                                // A map action starts a flow with templated params
                                Map actionMap = (Map) action;
                                Object flowValue = actionMap.get("flow");
                                String flow;
                                if (flowValue instanceof String) {
                                    flow = (String) flowValue;
                                } else {
                                    flow = null;
                                }
                                // Without a String "flow" entry, the map action does nothing.
                                if (flow != null) {
                                    Object paramsValue = actionMap.get("params");
                                    Map flowParams;
                                    if (paramsValue instanceof Map) {
                                        flowParams = (Map) paramsValue;
                                    } else {
                                        flowParams = null;
                                    }
                                    if (flowParams != null) {
                                        params = flowParams;
                                    }
                                    Map itemParams;
                                    // values starts as a copy of the item's params, and resolved
                                    // entries are put over it, so a key in both takes the resolved
                                    // value: item {city: A} with resolved {city: B} renders with
                                    // city = B.
                                    HashMap values = new HashMap<>(itemParams = dashItem.params);
                                    Map resolved = AppHelper.resolveParams(activity, ref, itemParams);
                                    if (resolved != null) {
                                        for (Map.Entry entry : (Set<Map.Entry>) resolved.entrySet()) {
                                            values.put((String) entry.getKey(), entry.getValue());
                                        }
                                    }
                                    // Only String values are rendered: a null render result keeps
                                    // the raw string, non-strings pass through unchanged, and the
                                    // LinkedHashMap keeps the params' order.
                                    Map rendered = new LinkedHashMap<>(y4.w_2.F0(params.size()));
                                    for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                                        Object key = entry.getKey();
                                        Object value = entry.getValue();
                                        if (value instanceof String) {
                                            Object renderedValue = ContentRefRenderer.render((String) value, values, null);
                                            if (renderedValue != null) {
                                                value = renderedValue;
                                            }
                                        }
                                        rendered.put(key, value);
                                    }
                                    // In this branch openFileRef receives the flow name, not a
                                    // url, as its first argument.
                                    board.openFileRef(flow, rendered, dashItem, canvasView);
                                }
                            }
                        }
                    }
                    return unit;
                }
            case 2:
                {
                    FileEntry fileEntry = (FileEntry) o;
                    QuotaConfig entry = (QuotaConfig) o1;
                    M4.j_2.e(fileEntry, "e");
                    M4.j_2.e(entry, "entry");
                    // target is the quota map keyed by file key, so a second skip for the same key
                    // replaces the earlier entry.
                    Map quotas = (LinkedHashMap) target;
                    String key = fileEntry.key;
                    quotas.put(key, entry);
                    kotlin.jvm.functions.Function1 log = ((SyncEngine) host).components.logger;
                    Number limit = entry.limit;
                    String size;
                    // The size suffix appears only with a limit: key a.txt with entry key max and
                    // limit 2048 logs "sync: skip a.txt (max, 2048 B)", while a null limit drops
                    // the ", 2048 B" part.
                    if (limit != null) {
                        size = ", " + limit.longValue() + " B";
                    } else {
                        size = "";
                    }
                    log.invoke(StringHelper.concat("sync: skip ", key, " (").append(entry.key).append(size).append(")").toString());
                    return unit;
                }
            case 3:
                {
                    // The Boolean argument is only cast and dereferenced, which fails on null or a
                    // non-Boolean; its value has no effect here.
                    int columns = (Integer) o;
                    ((Boolean) o1).getClass();
                    TvLayoutActivity activity = (TvLayoutActivity) target;
                    BoardPreviewView canvasView = activity.canvasView;
                    if (canvasView == null) {
                        M4.j_2.h("canvasView");
                        throw null;
                    }
                    // reset runs before solver.spec is replaced, and refreshLayout and
                    // requestLayout are called only after the new spec is in place.
                    canvasView.reset();
                    BoardLayoutSolver solver = canvasView.getLayout();
                    if (solver.isFixed()) {
                        // Repack the cells for the clamped column count
                        // The requested count is clamped between the minimum the items need and
                        // the bound taken from columnOptions(). A request outside that range is
                        // moved into it.
                        int clamped = m2.a_2.R(columns, WidgetGridLayout2.requiredColumns(solver.layoutResult()),
                                ((Number) y4.k_2.t0(solver.computeRows())).intValue());
                        // The cells are repacked for the count from R. ids keeps their packing
                        // order and positions maps each id to its new pos, and both are written
                        // into a copy of the spec along with that count.
                        Iterable packed = WidgetGridLayout2.INSTANCE.placeWithinColumns(solver.layoutResult(), clamped);
                        TvLayoutState state = solver.spec;
                        ArrayList ids = new ArrayList<>(y4.m_2.a0(packed, 10));
                        for (PlacedItem cell : (Iterable<PlacedItem>) packed) {
                            ids.add(cell.id);
                        }
                        int capacity = y4.w_2.F0(y4.m_2.a0(packed, 10));
                        // positions starts with room for at least 16 entries, whatever the cell
                        // count.
                        int size = capacity < 16 ? 16 : capacity;
                        Map positions = new LinkedHashMap<>(size);
                        for (PlacedItem cell : (Iterable<PlacedItem>) packed) {
                            positions.put(cell.id, cell.pos);
                        }
                        solver.spec = TvLayoutState.copy(state, null, clamped, ids, positions, null, 17);
                    } else {
                        // A zero request is stored as zero without going through R. Any other
                        // count goes through R with rowCount() + 1 as the lower argument and the
                        // computeRows() value as the upper one.
                        solver.spec = TvLayoutState.copy(solver.spec, null,
                                columns == 0 ? 0 : m2.a_2.R(columns, solver.rowCount() + 1, ((Number) y4.k_2.t0(solver.computeRows())).intValue()),
                                null, null, null, 29);
                    }
                    canvasView.refreshLayout(true);
                    canvasView.requestLayout();
                    TextView columnValue = activity.columnValue;
                    if (columnValue == null) {
                        M4.j_2.h("columnValue");
                        throw null;
                    }
                    // The label text comes from host's fixedColumns(), not from the solver edited
                    // above, and the seek bar's readout is then copied from that label.
                    columnValue.setText(activity.formatColumns(((BoardLayoutSolver) host).fixedColumns()));
                    ColumnSeekBar stepper = activity.columns;
                    if (stepper == null) {
                        M4.j_2.h("columns");
                        throw null;
                    }
                    TextView readout = activity.columnValue;
                    if (readout == null) {
                        M4.j_2.h("columnValue");
                        throw null;
                    }
                    stepper.setReadout(readout.getText().toString());
                    return unit;
                }
            default:
                {
                    String key = (String) o;
                    String value = (String) o1;
                    int noIndex = XBAlertsActivity.NO_INDEX;
                    M4.j_2.e(key, "k");
                    M4.j_2.e(value, "v");
                    String field = (String) host;
                    // Unlike the other cases, this returns putRuleValue's own result, with host
                    // passed as the field name.
                    return AppHelper.putRuleValue((JobRule) target, key, value, field);
                }
        }
    }
}
