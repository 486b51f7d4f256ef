/*
 * Orders Target objects by whether each overlaps a fixed bounds Target along one axis, vertical or
 * horizontal. Each side of the comparison becomes 0 when it overlaps and 1 when it does not, and
 * the two values go to J5.c_2.i.
 */
package cn.dalvovel.xbundleapp;

import java.util.Comparator;

public final class BoundsComparator implements Comparator {
    public final boolean vertical;
    public final Target bounds;

    public BoundsComparator(boolean vertical, Target bounds) {
        this.vertical = vertical;
        this.bounds = bounds;
    }

    // Targets overlapping the bounds on the chosen axis sort before the others.
    @Override
    public final int compare(Object obj, Object obj2) {
        Target target = (Target) obj;
        Integer outside = 1;
        Integer overlapping = 0;
        Target bounds = this.bounds;
        boolean vertical = this.vertical;
        Integer first;
        if (vertical) {
            // Overlap is strict at both edges. With bounds top 100 and bottom 200, a target
            // spanning 50 to 100 or 200 to 300 counts as outside, while one spanning 150 to 250
            // overlaps.
            if (target.bottom <= bounds.top) {
                first = outside;
            } else {
                int boundsBottom = bounds.bottom;
                if (target.top >= boundsBottom) {
                    first = outside;
                } else {
                    first = overlapping;
                }
            }
        } else if (target.right <= bounds.left) {
            first = outside;
        } else {
            int boundsRight = bounds.right;
            if (target.left >= boundsRight) {
                first = outside;
            } else {
                first = overlapping;
            }
        }
        // The second target reuses outside to hold its result. It is set to 0 only when both
        // strict overlap tests pass.
        Target other = (Target) obj2;
        if (vertical) {
            if (other.bottom > bounds.top) {
                int boundsBottom = bounds.bottom;
                if (other.top < boundsBottom) {
                    outside = overlapping;
                }
            }
        } else if (other.right > bounds.left) {
            int boundsRight = bounds.right;
            if (other.left < boundsRight) {
                outside = overlapping;
            }
        }
        return J5.c_2.i(first, outside);
    }
}
