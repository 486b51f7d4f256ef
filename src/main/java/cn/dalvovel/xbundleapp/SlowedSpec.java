package cn.dalvovel.xbundleapp;

/**
 * Value object made of a brick id, a fastest interval in seconds and a windowed flag. Equality,
 * hashing and the text form all use the three fields.
 */
public final class SlowedSpec {
    public final String brickId;
    public final int fastestSec;
    public final boolean windowed;

    public SlowedSpec(String brickId, int fastestSec, boolean windowed) {
        // Only brickId is checked with M4.j_2.e. The other two are primitives and cannot be null.
        M4.j_2.e(brickId, "brickId");
        this.brickId = brickId;
        this.fastestSec = fastestSec;
        this.windowed = windowed;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SlowedSpec)) {
            return false;
        }
        SlowedSpec slowedSpec = (SlowedSpec) other;
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (!M4.j_2.a(this.brickId, slowedSpec.brickId)) {
            return false;
        }
        if (this.fastestSec != slowedSpec.fastestSec) {
            return false;
        }
        if (this.windowed != slowedSpec.windowed) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // All three fields feed the hash, so equal specs hash equally. Boolean.hashCode adds 1231
        // for true and 1237 for false.
        return Boolean.hashCode(this.windowed) + A0.t_2.g(this.fastestSec, this.brickId.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        // The prefix is "Slowed(", not the class name. ViewUtils.appendFlagAndText adds windowed
        // and the closing ")" and returns the finished string.
        StringBuilder sb = new StringBuilder("Slowed(brickId=");
        sb.append(this.brickId);
        sb.append(", fastestSec=");
        sb.append(this.fastestSec);
        sb.append(", windowed=");
        return ViewUtils.appendFlagAndText(")", sb, this.windowed);
    }
}
