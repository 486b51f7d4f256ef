package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.Map;

/**
 * Value object for a series: an id, a map stored as name, a start time in milliseconds, a step in
 * seconds and a list of points. equals, hashCode and toString each use all five fields.
 */
public final class Sample {
    public final String sampleId;
    public final Object name;
    public final long startMs;
    public final int stepSec;
    public final ArrayList points;

    /**
     * The map passed as architectures is stored in the name field. There are no null checks, so
     * equals and hashCode throw NullPointerException if sampleId, name or points is null.
     */
    public Sample(String sampleId, Map architectures, long startMs, int stepSec, ArrayList points) {
        this.sampleId = sampleId;
        this.name = architectures;
        this.startMs = startMs;
        this.stepSec = stepSec;
        this.points = points;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Sample)) {
            return false;
        }
        Sample sample = (Sample) other;
        // Fields are compared in declaration order, stopping at the first difference. points uses
        // ArrayList.equals, so the same elements in a different order are not equal.
        if (!this.sampleId.equals(sample.sampleId)) {
            return false;
        }
        if (!this.name.equals(sample.name)) {
            return false;
        }
        if (this.startMs != sample.startMs) {
            return false;
        }
        if (this.stepSec != sample.stepSec) {
            return false;
        }
        if (!this.points.equals(sample.points)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash starts from sampleId times 31 and folds in name, startMs, stepSec and points in
        // declaration order. Two equal samples therefore hash the same.
        int hashCode = this.sampleId.hashCode() * 31;
        return this.points.hashCode() + A0.t_2.g(this.stepSec, A0.t_2.i(this.startMs, (this.name.hashCode() + hashCode) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // The output looks like Sample(id=a, name={...}, startMs=0, stepSec=60, points=[]). Note
        // that it is labelled id, not sampleId.
        StringBuilder sb = new StringBuilder("Sample(id=");
        sb.append(this.sampleId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", startMs=");
        sb.append(this.startMs);
        sb.append(", stepSec=");
        sb.append(this.stepSec);
        sb.append(", points=");
        sb.append(this.points);
        sb.append(")");
        return sb.toString();
    }
}
