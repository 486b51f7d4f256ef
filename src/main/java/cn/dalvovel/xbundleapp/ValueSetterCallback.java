/*
 * A one-argument callback that stores its argument into a shared ObjectRef and returns Unit, so
 * the caller can read the latest value after the callback runs.
 */
package cn.dalvovel.xbundleapp;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class ValueSetterCallback implements Function1 {
    public final ObjectRef ref;

    public ValueSetterCallback(ObjectRef objectRef, int i) {
        this.kind = i;
        this.ref = objectRef;
    }

    @Override

    public final Object invoke(Object obj) {
        switch (this.kind) {
            // Kinds 0 to 3 all cast the argument to String; any other kind expects a Set, and a
            // mismatched argument throws ClassCastException.
            case 0:
                String val = (String) obj;
                this.ref.element = val;
                return Unit.INSTANCE;
            case 1:
                String val2 = (String) obj;
                this.ref.element = val2;
                return Unit.INSTANCE;
            case 2:
                String val3 = (String) obj;
                this.ref.element = val3;
                return Unit.INSTANCE;
            case 3:
                String val4 = (String) obj;
                this.ref.element = val4;
                return Unit.INSTANCE;
            default:
                Set sel = (Set) obj;
                this.ref.element = sel;
                return Unit.INSTANCE;
        }
    }

    /**
     * Chosen at construction; it decides which argument type is expected.
     */
    public final int kind;
}
