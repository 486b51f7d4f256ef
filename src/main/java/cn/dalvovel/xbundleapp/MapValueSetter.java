package cn.dalvovel.xbundleapp;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * A field of the alert form took a value: it is stored as text under the param (kind 0 a picked
 * date or time, 1 typed text, 2 a chosen option, 3 a picked option) and the form's rows refresh.
 */
public final class MapValueSetter implements Function1 {
    public final Map values;
    public final String key;
    public final List rows;
    public final int kind;

    public MapValueSetter(Map values, String key, List rows, int kind) {
        this.values = values;
        this.key = key;
        this.rows = rows;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        values.put(key, value == null ? "" : value.toString());
        AlertFormViews.refreshAll(rows);
        return kotlin.Unit.INSTANCE;
    }
}
