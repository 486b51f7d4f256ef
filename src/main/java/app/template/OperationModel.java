/*
 * Describes one template operation: an op name, a props map whose values are resolved against a
 * ScopeChain, and optional child items. getCount, getIndexKey and getKey read the count, index and
 * key props through FormViews and fall back to 0, "__index" or "" when the value can't be used.
 * Equality compares all three fields. hashCode mixes props into the op hash with
 * ViewUtils.hashMapMix and adds the items hash.
 */
package app.template;

import formconfig.view.FormViews;

import M4.j_2;

import U4.r_2;
import U4.x_2;

import cn.dalvovel.xbundleapp.ViewUtils;

import java.util.List;
import java.util.Map;

public final class OperationModel {

    public final String op;
    public final Map props;
    public final List items;

    public OperationModel(
        String op,
        Map props,
        List items
    ) {
        super();
        this.op = op;
        this.props = props;
        this.items = items;
    }

    public final int getCount(
        final ScopeChain outerScope
    ) {
        // Accepts a number or a numeric string; null and every other type give 0.
        final Object rawCount = FormViews.resolveMapValue(props, outerScope, "count");
        if (rawCount instanceof Number) {
            final double value = ((Number) rawCount).doubleValue();
            // NaN and infinities give 0. Other values are truncated toward zero by the cast, so
            // 2.9 gives 2 and -2.9 gives -2, and values beyond int range saturate at
            // Integer.MAX_VALUE or MIN_VALUE.
            return (Double.isNaN(value) || Double.isInfinite(value)) ? 0 : (int) value;
        } else if (rawCount instanceof String) {
            final String str = r_2.e1((String) rawCount).toString();
            if (!(str.length() == 0)) {
                // A blank string, one rejected by the OperationPatterns.NUMBER check, or one whose
                // parse returns null all give 0.
                if (OperationPatterns.NUMBER.e(str)) {
                    final Double parsed = x_2.m0(str);
                    if (parsed != null) {
                        final double value = parsed;
                        return (Double.isNaN(value) || Double.isInfinite(value)) ? 0 : (int) value;
                    }
                    return 0;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    public final String getIndexKey(
        final ScopeChain outerScope
    ) {
        try {
            // An IllegalArgumentException during resolution is absorbed and yields the same
            // "__index" default.
            return FormViews.resolveStringOrDefault(props, outerScope, "index", "__index");
        } catch (IllegalArgumentException e) {
            return "__index";
        }
    }

    public final String getKey(
        final ScopeChain outerScope
    ) {
        try {
            // As in getIndexKey, an IllegalArgumentException falls back to the default, here the
            // empty string.
            return FormViews.resolveStringOrDefault(props, outerScope, "key", "");
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    @Override
    public final boolean equals(
            final Object other
    ) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OperationModel)) {
            return false;
        } else {
            final OperationModel model = (OperationModel) other;
            if (!j_2.a(op, model.op)) {
                return false;
            } else if (!j_2.a(props, model.props)) {
                return false;
            } else {
                return j_2.a(items, model.items);
            }
        }
    }

    @Override
    public final int hashCode() {
        // items may be null and then adds 0, but op is dereferenced, so a null op throws
        // NullPointerException.
        return ViewUtils.hashMapMix(props, op.hashCode() * 31, 31)
                + (items == null ? 0 : items.hashCode());
    }

    @Override
    public final String toString() {
        return "OperationModel(op=" + op + ", props=" + props + ", items=" + items + ")";
    }
}
