/*
 * One-argument function that takes a Throwable, checks it with M4.j_2.e under the name "it", and
 * returns the kotlin.Unit value x4.u_2.a. The error is not otherwise used. Four shared instances
 * exist for kinds 0 to 3, and every kind runs the same steps.
 */
package cn.dalvovel.xbundleapp;

public final class IgnoreErrorAction implements L4.l_2 {
    public static final IgnoreErrorAction INSTANCE_0 = new IgnoreErrorAction(0);
    public static final IgnoreErrorAction INSTANCE_1 = new IgnoreErrorAction(1);
    public static final IgnoreErrorAction INSTANCE_2 = new IgnoreErrorAction(2);
    public static final IgnoreErrorAction INSTANCE_3 = new IgnoreErrorAction(3);
    public final int kind;

    public IgnoreErrorAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object g(Object obj) {
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException if obj is not a Throwable.
                M4.j_2.e((Throwable) obj, "it");
                return x4.u_2.a;
            case 1:
                M4.j_2.e((Throwable) obj, "it");
                return x4.u_2.a;
            case 2:
                M4.j_2.e((Throwable) obj, "it");
                return x4.u_2.a;
            default:
                M4.j_2.e((Throwable) obj, "it");
                return x4.u_2.a;
        }
    }
}
