package alignment;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import java.util.ArrayList;
import java.util.List;

/**
 * State of one alignment-pattern search in a box of a QR image (SyncClient.findAlignmentInRegion
 * scans the rows): the box, the expected module size, and the centres seen once so far. A pattern
 * is a black module inside white inside black, so each row scan counts the runs white, black,
 * white between two black edges. zxing's own finder is package-private.
 */
public final class AlignmentFinder {
    public final BitMatrix image;
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final float moduleSize;
    public final List<AlignmentMark> candidates = new ArrayList<>(5);
    private final ResultPointCallback callback;

    public AlignmentFinder(BitMatrix image, int left, int top, int width, int height, float moduleSize,
            ResultPointCallback callback) {
        this.image = image;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        this.callback = callback;
    }

    /** Whether each of the three runs is within half a module of one module. */
    public boolean matchesRatio(int[] counts) {
        float maxVariance = moduleSize / 2.0f;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(moduleSize - counts[i]) >= maxVariance) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the runs ending at (end, row) down the column of their middle. A centre seen before
     * is confirmed and returned; a new one is kept as a candidate (and reported) and null returned.
     */
    public AlignmentMark tryCenter(int row, int end, int[] counts) {
        int total = counts[0] + counts[1] + counts[2];
        float column = (end - counts[2]) - counts[1] / 2.0f;
        float centerRow = checkColumn(row, (int) column, 2 * counts[1], total);
        if (Float.isNaN(centerRow)) {
            return null;
        }
        float estimated = total / 3.0f;
        for (AlignmentMark candidate : candidates) {
            if (candidate.aboutEquals(estimated, centerRow, column)) {
                return candidate.combineEstimate(centerRow, column, estimated);
            }
        }
        AlignmentMark mark = new AlignmentMark(column, centerRow, estimated);
        candidates.add(mark);
        if (callback != null) {
            callback.foundPossibleResultPoint(mark);
        }
        return null;
    }

    /**
     * Counts the white, black, white runs up and down from (column, row), each at most maxCount
     * long; the centre row when they match the horizontal runs, else NaN.
     */
    private float checkColumn(int row, int column, int maxCount, int horizontalTotal) {
        int maxRow = image.getHeight();
        int[] runs = new int[3];
        int i = row;
        while (i >= 0 && image.get(column, i) && runs[1] <= maxCount) {
            runs[1]++;
            i--;
        }
        if (i < 0 || runs[1] > maxCount) {
            return Float.NaN;
        }
        while (i >= 0 && !image.get(column, i) && runs[0] <= maxCount) {
            runs[0]++;
            i--;
        }
        if (runs[0] > maxCount) {
            return Float.NaN;
        }
        i = row + 1;
        while (i < maxRow && image.get(column, i) && runs[1] <= maxCount) {
            runs[1]++;
            i++;
        }
        if (i == maxRow || runs[1] > maxCount) {
            return Float.NaN;
        }
        while (i < maxRow && !image.get(column, i) && runs[2] <= maxCount) {
            runs[2]++;
            i++;
        }
        if (runs[2] > maxCount) {
            return Float.NaN;
        }
        int total = runs[0] + runs[1] + runs[2];
        if (5 * Math.abs(total - horizontalTotal) >= 2 * horizontalTotal || !matchesRatio(runs)) {
            return Float.NaN;
        }
        return (i - runs[2]) - runs[1] / 2.0f;
    }
}
