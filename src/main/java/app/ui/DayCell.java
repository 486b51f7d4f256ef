/*
 * Holds a day cell's FrameLayout container and its TextView label as a value pair. Equality,
 * hashing and text output all use both parts.
 */
package app.ui;

import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class DayCell {
    public final FrameLayout host;
    public final TextView label;

    public DayCell(FrameLayout frameLayout, TextView textView) {
        this.host = frameLayout;
        this.label = textView;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DayCell)) {
            return false;
        }
        DayCell dayCell = (DayCell) other;
        // areEqual tolerates null parts, so two cells with null in the same place count as equal.
        return Intrinsics.areEqual(this.host, dayCell.host) && Intrinsics.areEqual(this.label, dayCell.label);
    }

    @Override
    public final int hashCode() {
        // hashCode calls the parts directly, so both must be non-null. The hash is host × 31 +
        // label.
        return (this.host.hashCode() * 31) + this.label.hashCode();
    }

    @Override
    public final String toString() {
        return "DayCell(host=" + this.host + ", label=" + this.label + ")";
    }
}
