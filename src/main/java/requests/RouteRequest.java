package requests;

import a0.D_2;
import formconfig.model.ContainerType;
import routing.KeyedCallback;
import tasks.KeyedTask;

/**
 * A request to open a route on a form host: the host, the container it opens in, what runs with
 * the result (app.form.TaskRunnable kind 0 opens the container) and the route's task and callback.
 */
public final class RouteRequest {
    public final D_2 from;
    public final ContainerType containerType;
    public final Runnable onResult;
    public final KeyedTask task;
    public final KeyedCallback callback;

    public RouteRequest(D_2 from, ContainerType containerType, Runnable onResult, KeyedTask task, KeyedCallback callback) {
        this.from = from;
        this.containerType = containerType;
        this.onResult = onResult;
        this.task = task;
        this.callback = callback;
    }
}
