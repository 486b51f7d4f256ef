/*
 * Touch handler for a list of flow entries. On ACTION_UP it maps the touch's y coordinate to an
 * entry index, then launches that entry's "flow" value with the stored params in a
 * RunAndFlushCoroutine on the given scope. The dismisser runs afterwards. It returns true for
 * every event, so the view consumes all touches it receives.
 */
package cn.dalvovel.xbundleapp;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;

public final class FlowItemTouchListener implements View.OnTouchListener {
    public final float itemHeight;
    public final List items;
    public final CoroutineScope scope;
    public final DispatchAction dismisser;
    public final XPage navigator;
    public final Map params;
    public final NodeMenuView launcher;

    public FlowItemTouchListener(
            float itemHeight, List items,
            CoroutineScope scope, DispatchAction dismisser,
            XPage navigator, Map params, NodeMenuView launcher) {
        this.itemHeight = itemHeight;
        this.items = items;
        this.scope = scope;
        this.dismisser = dismisser;
        this.navigator = navigator;
        this.params = params;
        this.launcher = launcher;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 1) {
            // Example: y 200 with itemHeight 2 gives 100; minus 4 is 96, and integer division by
            // 44 gives index 2. Java division truncates toward zero, so any value from -43 to 43
            // after the subtraction gives index 0.
            int idx = ((int) (event.getY() / itemHeight) - 4) / 44;
            if (idx >= 0 && idx < items.size()) {
                Object flowId = ((Map) items.get(idx)).get("flow");
                RunAndFlushCoroutine task = new RunAndFlushCoroutine(
                        navigator, flowId, params, launcher);
                X4.B_2.v(scope, null, task, 3);
            }

            // Runs on every release, even when the index fell outside the list and nothing was
            // launched.
            dismisser.execute();
        }
        return true;
    }
}
