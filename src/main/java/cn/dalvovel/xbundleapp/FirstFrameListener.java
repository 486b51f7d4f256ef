/*
 * Logs the latency of the first zoom frame, at most once per listener. On the first draw it sets
 * reported, and it logs to the XBTV tag only if the controller's generation still equals requestId
 * and its zoom image is still this view. It then posts a TaskRunnable2 of kind 8 with the view and
 * itself.
 */
package cn.dalvovel.xbundleapp;

import android.os.SystemClock;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public final class FirstFrameListener implements ViewTreeObserver.OnDrawListener {
    public final int requestId;
    public final ZoomPreviewController state;
    public final ImageView imageView;
    public final DashItem source;
    public final String sourceName;
    public final long startTimeMs;
    public boolean reported;

    public FirstFrameListener(int requestId, ZoomPreviewController state,
                ImageView zoomImage, DashItem source, String sourceName, long startTimeMs) {
        this.requestId = requestId;
        this.state = state;
        this.imageView = zoomImage;
        this.source = source;
        this.sourceName = sourceName;
        this.startTimeMs = startTimeMs;
    }

    @Override
    public final void onDraw() {
        // Later draws return at once, so both the log and the post happen only on the first draw.
        if (reported) return;
        reported = true;
        ZoomPreviewController s = state;
        // A newer request or a replaced image makes this frame stale, so nothing is logged, though
        // the task is still posted.
        if (requestId == s.generation && s.zoomImage == imageView) {
            String bundleKey = source.key();
            long latencyMs = SystemClock.elapsedRealtime() - startTimeMs;
            Log.i("XBTV",
                    new StringBuilder("zoom first_frame bid=").append(bundleKey).append(" source=").append(sourceName)
                            .append(" latency_ms=").append(latencyMs).toString());
        }
        imageView.post(new TaskRunnable2(8, imageView, this));
    }
}
