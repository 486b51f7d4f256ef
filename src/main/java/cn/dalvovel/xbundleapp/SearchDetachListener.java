package cn.dalvovel.xbundleapp;

import android.os.Handler;
import android.view.View;

/**
 * Stops the wish sheet's near-wishes search once the sheet leaves the window: the pending search
 * is dropped and the generation moves on, so a reply still on its way is ignored.
 */
public final class SearchDetachListener implements View.OnAttachStateChangeListener {
    public final Handler handler;
    public final SearchRunnable search;
    public final M4.p_2 generation;

    public SearchDetachListener(Handler handler, SearchRunnable search, M4.p_2 generation) {
        this.handler = handler;
        this.search = search;
        this.generation = generation;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        handler.removeCallbacks(search);
        generation.a++;
    }
}
