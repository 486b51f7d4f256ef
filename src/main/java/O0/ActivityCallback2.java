package O0;

import android.graphics.Rect;
import android.util.Size;

/**
 * One laid-out item of the waterfall layout: its adapter position, its rect in the layout and the
 * extra size it was measured with. Equal when all three are equal.
 */
public final class ActivityCallback2 {
    public final int position;
    public final Rect rect;
    public final Size extraSize;

    public ActivityCallback2(int position, Rect rect, Size extraSize) {
        this.position = position;
        this.rect = rect;
        this.extraSize = extraSize;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityCallback2)) {
            return false;
        }
        ActivityCallback2 other = (ActivityCallback2) obj;
        return this.position == other.position && this.rect.equals(other.rect) && this.extraSize.equals(other.extraSize);
    }

    @Override
    public final int hashCode() {
        return this.extraSize.hashCode() + (this.rect.hashCode() + Integer.hashCode(this.position) * 31) * 31;
    }

    @Override
    public final String toString() {
        return "ItemInfo(position=" + this.position + ", rect=" + this.rect + ", extraSize=" + this.extraSize + ")";
    }
}
