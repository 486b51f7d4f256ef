/*
 * Kotlin no-argument function object whose shared instance returns a random request code each time
 * it is invoked.
 */
package activityresult;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.random.Random;

public final class RequestCodeGenerator extends Lambda implements Function0 {
    public static final RequestCodeGenerator instance = new RequestCodeGenerator(0);

    // random request code from 65536 up to Integer.MAX_VALUE
    @Override
    public final Object invoke() {
        Random.Default.getClass();
        // The bound 2147418112 equals Integer.MAX_VALUE + 1 - 65536. The largest result,
        // 2147418111 + 65536, is therefore exactly MAX_VALUE, with no overflow, and no result
        // falls below 65536.
        return Random.Default.nextInt(2147418112) + 65536;
    }

    public RequestCodeGenerator(int i) {
        super(i);
    }
}
