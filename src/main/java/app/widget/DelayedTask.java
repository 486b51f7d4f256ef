package app.widget;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;
import cn.dalvovel.xbundleapp.CardCellView;
import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.DragController;

/**
 * Posted steps with two values and a flag, one per kind: 9 hands a request executor's result to
 * its consumer; 15 scrolls the board while a dragged item is held near its top or bottom edge;
 * 16 (debuggable builds) watches the main thread and logs each stall; 17 reloads a card at its
 * refresh interval.
 */
public final class DelayedTask implements Runnable {
    /** Interval of the main-thread watch (kind 16), and the lateness logged as a stall. */
    private static final long WATCH_INTERVAL_MS = 100L;
    private static final long STALL_MS = 200L;

    public final int kind;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public DelayedTask(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        switch (this.kind) {
            case 9:
                ((Consumer) this.first).accept(this.second);
                return;
            case 15: {
                DragController drag = (DragController) this.first;
                DashBoardController host = (DashBoardController) this.second;
                RecyclerView rv = host.recycler;
                if (drag.draggedId == null || rv == null) {
                    return;
                }
                // The nearer the finger is to the edge, the faster the list moves, up to 16 dp a frame.
                float y = drag.lastY;
                float edge = drag.edgeSize;
                int step = 0;
                if (y < edge) {
                    step = -Math.round((edge - y) / edge * 16 * host.density);
                } else if (y > rv.getHeight() - edge) {
                    step = Math.round((y - (rv.getHeight() - edge)) / edge * 16 * host.density);
                }
                if (step != 0) {
                    rv.scrollBy(0, step);
                    drag.updateDropTarget();
                    drag.handler.postDelayed(this, 16L);
                }
                return;
            }
            case 16: {
                M4.LongRef last = (M4.LongRef) this.first;
                long now = SystemClock.uptimeMillis();
                long late = now - last.a - WATCH_INTERVAL_MS;
                if (late > STALL_MS) {
                    Log.w("xbwatch", "main thread stalled " + late + "ms");
                }
                last.a = now;
                ((Handler) this.second).postDelayed(this, WATCH_INTERVAL_MS);
                return;
            }
            default: {
                CardCellView cell = (CardCellView) this.first;
                cell.reload();
                cell.handler.postDelayed(this, (Long) this.second);
                return;
            }
        }
    }
}
