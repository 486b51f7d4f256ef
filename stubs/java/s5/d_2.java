// Stands in for okhttp3.internal.concurrent.TaskRunner under its shrunk name s5.d_2 (h = INSTANCE, j = its logger).
package s5;

import java.util.logging.Logger;

import okhttp3.internal.concurrent.TaskRunner;

public final class d_2 {
    public static final TaskRunner h = TaskRunner.INSTANCE;
    public static final Logger j = TaskRunner.Companion.getLogger();

    private d_2() {
    }
}
