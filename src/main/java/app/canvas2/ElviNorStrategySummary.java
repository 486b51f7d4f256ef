/*
 * Holds aggregate node counts for a strategy and gives them value semantics: equals compares all
 * five ints, hashCode mixes them in the same order, and toString prints them.
 */
package app.canvas2;

import app.widget.HashMix;
import org.bouncycastle.jcajce.provider.digest.a_2;

public final class ElviNorStrategySummary {
    public final int nodeCount;
    public final int visibleNodeCount;
    public final int hitTestableNodeCount;
    public final int warningCount;
    public final int degradedNodeCount;

    /**
     * Counts are stored as passed; nothing checks that visibleNodeCount, hitTestableNodeCount or
     * degradedNodeCount stay within nodeCount, or that any count is non-negative.
     */
    public ElviNorStrategySummary(int nodeCount, int visibleNodeCount, int hitTestableNodeCount, int warningCount, int degradedNodeCount) {
        this.nodeCount = nodeCount;
        this.visibleNodeCount = visibleNodeCount;
        this.hitTestableNodeCount = hitTestableNodeCount;
        this.warningCount = warningCount;
        this.degradedNodeCount = degradedNodeCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElviNorStrategySummary)) {
            return false;
        }
        ElviNorStrategySummary elviNorStrategySummary = (ElviNorStrategySummary) obj;
        // The chain stops at the first differing count.
        if (this.nodeCount != elviNorStrategySummary.nodeCount || this.visibleNodeCount != elviNorStrategySummary.visibleNodeCount || this.hitTestableNodeCount != elviNorStrategySummary.hitTestableNodeCount || this.warningCount != elviNorStrategySummary.warningCount || this.degradedNodeCount != elviNorStrategySummary.degradedNodeCount) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // nodeCount seeds the hash through Integer.hashCode, which is the value itself, and
        // degradedNodeCount is added last with no multiplier step. Two summaries that differ only
        // in degradedNodeCount, 2 versus 3, therefore have hashes exactly 1 apart.
        return Integer.hashCode(this.degradedNodeCount) + HashMix.mixInt(this.warningCount, HashMix.mixInt(this.hitTestableNodeCount, HashMix.mixInt(this.visibleNodeCount, Integer.hashCode(this.nodeCount) * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ElviNorStrategySummary(nodeCount=");
        sb.append(this.nodeCount);
        sb.append(", visibleNodeCount=");
        sb.append(this.visibleNodeCount);
        sb.append(", hitTestableNodeCount=");
        sb.append(this.hitTestableNodeCount);
        sb.append(", warningCount=");
        sb.append(this.warningCount);
        sb.append(", degradedNodeCount=");
        return a_2.f(sb, this.degradedNodeCount, ")");
    }
}
