package app.ui;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * What a search-select editor shows for its selected value (state.currentSingle). Kind 0: the
 * option's label, as a one-item list (the value itself when no option has it; empty without a
 * selection). Kind 1: the option's description, or null.
 */
public final class MapDisplayProvider implements Function0 {
    public final EditorSessionState state;
    public final Map map;
    public final int kind;

    public MapDisplayProvider(EditorSessionState state, Map map, int kind) {
        this.state = state;
        this.map = map;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        String value = state.currentSingle;
        if (kind == 1) {
            return value == null ? null : map.get(value);
        }
        if (value == null || value.trim().isEmpty()) {
            return Collections.emptyList();
        }
        Object label = map.get(value);
        return Collections.singletonList(label != null ? label : value);
    }
}
