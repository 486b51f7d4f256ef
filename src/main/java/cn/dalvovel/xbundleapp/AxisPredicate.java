/*
 * Serves as a one-argument test on Target objects: g casts its argument to Target, so any other
 * type ends in ClassCastException, and it returns a boxed Boolean.
 */
package cn.dalvovel.xbundleapp;

// 按轴比较目标中心与参照中心：greaterThan 为真时要求更大，否则要求更小。
public final class AxisPredicate implements L4.l_2 {
    public final boolean horizontalAxis;
    public final Target reference;
    public final boolean greaterThan;

    public AxisPredicate(boolean horizontalAxis, final Target reference, final boolean greaterThan) {
        this.horizontalAxis = horizontalAxis;
        this.reference = reference;
        this.greaterThan = greaterThan;
    }

    @Override
    public final Object g(final Object o) {
        Target it = (Target) o;
        final double a;
        final double b;
        if (this.horizontalAxis) {
            a = it.centerX();
            b = this.reference.centerX();
        } else {
            a = it.centerY();
            b = this.reference.centerY();
        }
        // Equal centers give a delta of 0, which is false in both modes. For example, a reference
        // centerY of 50 and a target centerY of 80 give 30, which is true only when greaterThan is
        // set.
        double delta = a - b;
        return this.greaterThan ? delta > 0.0D : delta < 0.0D;
    }
}
