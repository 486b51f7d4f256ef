// Stands in for okhttp3.internal.concurrent.Task under its shrunk name s5.a_2 (a = name).
package s5;

import okhttp3.internal.concurrent.Task;

public final class a_2 {
    public final String a;

    public a_2(Task task) {
        this.a = task.getName();
    }
}
