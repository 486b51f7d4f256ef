// Stand-in for kotlin.Result (its boxed form) under the shrunk name x4.h, whose callers read its shrunk field a (= value).
package x4;

import kotlin.Result;

public final class h {
    public final Object a;

    public h(Object value) {
        this.a = value;
    }

    /** Result.exceptionOrNull: the exception of a failed Result value, else null. */
    public static Throwable a(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
