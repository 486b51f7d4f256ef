/*
 * Pairs a strategy summary with its per-node entries, and compares, hashes and prints the two
 * together.
 */
package app.canvas2;

import java.util.List;

public final class ElviNorStrategy {
    public final ElviNorStrategySummary summary;
    public final List<ElviNorStrategyNode> nodes;

    public ElviNorStrategy(ElviNorStrategySummary summary, List nodes) {
        this.summary = summary;
        this.nodes = nodes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElviNorStrategy)) {
            return false;
        }
        ElviNorStrategy elviNorStrategy = (ElviNorStrategy) obj;
        // summary.equals and nodes.equals are called on this instance's fields directly, so a null
        // summary or node list here throws instead of returning false.
        if (!this.summary.equals(elviNorStrategy.summary) || !this.nodes.equals(elviNorStrategy.nodes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.nodes.hashCode() + (this.summary.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // The printed label is ElviNorStrategyResult, not the class name.
        StringBuilder sb = new StringBuilder("ElviNorStrategyResult(summary=");
        sb.append(this.summary);
        sb.append(", nodes=");
        sb.append(this.nodes);
        sb.append(")");
        return sb.toString();
    }
}
