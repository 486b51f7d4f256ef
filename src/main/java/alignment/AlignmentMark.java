package alignment;

import com.google.zxing.ResultPoint;

/**
 * A QR alignment pattern's centre and the module size measured there. zxing keeps its own
 * AlignmentPattern's constructor package-private, so the region search in SyncClient makes these.
 */
public final class AlignmentMark extends ResultPoint {
    public final float estimatedModuleSize;

    public AlignmentMark(float x, float y, float estimatedModuleSize) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
    }

    /** Whether a centre at (column, row) with this module size is the same pattern. */
    public boolean aboutEquals(float moduleSize, float row, float column) {
        if (Math.abs(row - getY()) > moduleSize || Math.abs(column - getX()) > moduleSize) {
            return false;
        }
        float difference = Math.abs(moduleSize - estimatedModuleSize);
        return difference <= 1.0f || difference <= estimatedModuleSize;
    }

    /** The average of this mark and a new sighting of it. */
    public AlignmentMark combineEstimate(float row, float column, float moduleSize) {
        return new AlignmentMark((getX() + column) / 2.0f, (getY() + row) / 2.0f,
                (estimatedModuleSize + moduleSize) / 2.0f);
    }
}
