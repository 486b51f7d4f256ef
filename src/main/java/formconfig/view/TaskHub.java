package formconfig.view;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import androidx.appcompat.view.SupportActionModeWrapper;
import androidx.collection.SimpleArrayMap;
import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Hands work on. For an action mode (SyncClient kind 11) it is the framework callback with the
 * context it runs in: wrap gives each support mode one framework wrapper, and menus caches the
 * framework menu made for each support menu. For the work processor (SyncClient kind 1) execute
 * runs a task on the task executor instead of the caller's thread.
 */
public final class TaskHub {
    public final Context context;
    public final ActionMode.Callback callback;
    public final SimpleArrayMap<Menu, Menu> menus = new SimpleArrayMap<>();
    private final ArrayList<androidx.appcompat.view.ActionMode> modes = new ArrayList<>();
    private final ArrayList<SupportActionModeWrapper> wrappers = new ArrayList<>();
    private final Executor executor;

    public TaskHub(Context context, ActionMode.Callback callback) {
        this.context = context;
        this.callback = callback;
        this.executor = null;
    }

    public TaskHub(Executor executor) {
        this.context = null;
        this.callback = null;
        this.executor = executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** The framework wrapper of mode, made on first use and reused after. */
    public ActionMode wrap(androidx.appcompat.view.ActionMode mode) {
        int index = modes.indexOf(mode);
        if (index >= 0) {
            return wrappers.get(index);
        }
        SupportActionModeWrapper wrapper = new SupportActionModeWrapper(context, mode);
        modes.add(mode);
        wrappers.add(wrapper);
        return wrapper;
    }
}
