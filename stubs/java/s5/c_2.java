// Stands in for okhttp3.internal.concurrent.TaskQueue under its shrunk name s5.c_2 (b = name).
package s5;

import okhttp3.internal.concurrent.TaskQueue;

public final class c_2 {
    public final String b;

    public c_2(TaskQueue queue) {
        this.b = queue.getName$okhttp();
    }
}
