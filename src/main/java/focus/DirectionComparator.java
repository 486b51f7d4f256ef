package focus;

import java.util.Comparator;

import cn.dalvovel.xbundleapp.SwipeDirection;
import cn.dalvovel.xbundleapp.Target;

/**
 * Ranks the cells a D-pad move can land on (TV zoom focus): first by the primary comparator (cells
 * in line with the source on the cross axis come first), then by the gap from the source's edge
 * in the move's direction, then by how far their centres lie off the source's centre line.
 */
public final class DirectionComparator implements Comparator {
    public final Comparator primary;
    public final SwipeDirection direction;
    public final Target source;
    public final boolean horizontal;

    public DirectionComparator(Comparator primary, SwipeDirection direction, Target source, boolean horizontal) {
        this.primary = primary;
        this.direction = direction;
        this.source = source;
        this.horizontal = horizontal;
    }

    @Override
    public final int compare(Object a, Object b) {
        int result = this.primary.compare(a, b);
        if (result != 0) {
            return result;
        }
        result = Integer.compare(gap((Target) a), gap((Target) b));
        if (result != 0) {
            return result;
        }
        return Integer.compare(offAxis((Target) a), offAxis((Target) b));
    }

    /** Distance from the source's leading edge to the candidate's near edge, never below 0. */
    private int gap(Target t) {
        Target s = this.source;
        int d;
        switch (this.direction) {
            case LEFT:
                d = s.left - t.right;
                break;
            case RIGHT:
                d = t.left - s.right;
                break;
            case UP:
                d = s.top - t.bottom;
                break;
            default:
                d = t.top - s.bottom;
                break;
        }
        return Math.max(0, d);
    }

    private int offAxis(Target t) {
        Target s = this.source;
        if (this.horizontal) {
            return Math.abs((t.top + t.bottom) - (s.top + s.bottom)) / 2;
        }
        return Math.abs((t.left + t.right) - (s.left + s.right)) / 2;
    }
}
