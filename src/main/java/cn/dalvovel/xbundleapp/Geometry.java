/*
 * Holds a width, three lists, an end value, a gap and two update counts, with a height that is not
 * stored but fixed at 132.0. equals, hashCode and toString cover every field in the same order,
 * and the constant height takes part in each of them.
 */
package cn.dalvovel.xbundleapp;

import java.util.ArrayList;

public final class Geometry {
    /**
     * Width; the height has no field and is always 132.0.
     */
    public final double w;
    public final ArrayList pro;
    public final ArrayList step;
    public final ArrayList dots;
    public final x4.f_2 end;
    public final Gap gap;
    public final int updatesPro;
    public final int updatesFree;

    public Geometry(double w, ArrayList pro, ArrayList step, ArrayList dots, x4.f_2 end, Gap gap, int updatesPro, int updatesFree) {
        this.w = w;
        this.pro = pro;
        this.step = step;
        this.dots = dots;
        this.end = end;
        this.gap = gap;
        this.updatesPro = updatesPro;
        this.updatesFree = updatesFree;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Geometry)) {
            return false;
        } else {
            Geometry other = (Geometry)o;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
            // matches Double.hashCode.
            if (Double.compare(this.w, other.w) != 0) {
                return false;
            } else if (Double.compare(132.0, 132.0) != 0) {
                return false;
            } else if (!this.pro.equals(other.pro)) {
                return false;
            } else if (!this.step.equals(other.step)) {
                return false;
            } else if (!this.dots.equals(other.dots)) {
                return false;
            } else if (!M4.j_2.a(this.end, other.end)) {
                return false;
            } else if (!this.gap.equals(other.gap)) {
                return false;
            } else if (this.updatesPro != other.updatesPro) {
                return false;
            } else {
                return this.updatesFree == other.updatesFree;
            }
        }
    }

    public int hashCode() {
        // Starts from w's hash times 31 and passes it to A0.t_2.f with the constant height, so
        // every instance shares that term.
        int result = A0.t_2.f(132.0, Double.hashCode(this.w) * 31, 31);
        result = (this.pro.hashCode() + result) * 31;
        result = (this.step.hashCode() + result) * 31;
        result = (this.dots.hashCode() + result) * 31;
        // Each step adds one field's hash and multiplies by 31; end, like the other reference
        // fields, must be non-null here.
        result = (this.end.hashCode() + result) * 31;
        result = (this.gap.hashCode() + result) * 31;
        result = A0.t_2.g(this.updatesPro, result, 31);
        // updatesFree is added last without a further multiply by 31.
        return Integer.hashCode(this.updatesFree) + result;
    }

    public String toString() {
        // The height is printed as the literal h=132.0, not read from a field.
        return org.bouncycastle.jcajce.provider.digest.a_2.f(new StringBuilder("Geometry(w=").append(this.w)
                .append(", h=132.0, pro=").append(this.pro).append(", step=").append(this.step)
                .append(", dots=").append(this.dots).append(", end=").append(this.end)
                .append(", gap=").append(this.gap).append(", updatesPro=").append(this.updatesPro)
                .append(", updatesFree="), this.updatesFree, ")");
    }
}
