/*
 * Immutable description of one tool call: its index, raw text, ref, tool, widget and params map.
 * equals checks all six fields in that order, and hashCode and toString draw on all six as well.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public final class ToolCallItem {

    public final int index;
    public final String raw;
    public final String ref;

    public final String tool;

    public final String widget;

    public final Map params;

    public ToolCallItem(int index, String raw, String ref, String tool, String widget, Map params) {
        // raw, ref, tool and widget are each passed to M4.j_2.e with their names before they are
        // stored; index and params are not.
        M4.j_2.e(raw, "raw");
        M4.j_2.e(ref, "ref");
        M4.j_2.e(tool, "tool");
        M4.j_2.e(widget, "widget");
        this.index = index;
        this.raw = raw;
        this.ref = ref;
        this.tool = tool;
        this.widget = widget;
        this.params = params;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ToolCallItem)) {
            return false;
        } else {
            ToolCallItem item = (ToolCallItem) other;
            if (this.index != item.index) {
                return false;
            } else if (!M4.j_2.a(this.raw, item.raw)) {
                return false;
            } else if (!M4.j_2.a(this.ref, item.ref)) {
                return false;
            } else if (!M4.j_2.a(this.tool, item.tool)) {
                return false;
            } else if (!M4.j_2.a(this.widget, item.widget)) {
                return false;
            } else {
                return M4.j_2.a(this.params, item.params);
            }
        }
    }

    public int hashCode() {
        // The chain starts with index's hash times 31, then folds in raw, ref, tool and widget in
        // that order, each with 31; params' hash is added last.
        int hash = j1.j_2.b(j1.j_2.b(j1.j_2.b(j1.j_2.b(Integer.hashCode(this.index) * 31, 31, this.raw), 31, this.ref), 31, this.tool), 31, this.widget);
        // params must be non-null for hashCode, since its hashCode is called directly.
        return this.params.hashCode() + hash;
    }

    /**
     * Printed under the label Item, the same label ValidationItem uses.
     */
    public String toString() {
        return "Item(index=" + this.index + ", raw=" + this.raw + ", ref=" + this.ref + ", tool=" + this.tool
                + ", widget=" + this.widget + ", params=" + this.params + ")";
    }


}
