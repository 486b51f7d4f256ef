/*
 * A fixed-size frame that hosts the rendered content of one resource node. On construction it
 * either shows the node's error state at once or starts a load. A load discards the current child,
 * refreshes the ContentSwitcher and launches LoadRowsCoroutine with a new generation number.
 * showContent swaps in a frame built from a state, the host's size and the node's raw map. The
 * switcher is flushed when the view is attached and its views are cleared when detached.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

public final class ComponentHostView extends FrameLayout {

    public final ResourceNode node;
    public final float width;
    public final float height;
    public final PageNodeLoader engine;
    public final XPage runtime;
    public final formconfig.view.ArchiveFile dsl;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final Float heightOverride;
    public final ContentSwitcher controller;

    public FrameLayout content;
    public View placeholder;
    /**
     * Incremented by each load; the new value is handed to that load's LoadRowsCoroutine.
     */
    public int generation;
    /**
     * Set by the first load; after that, only a forced load runs again.
     */
    public boolean started;

    public L4.l_2 onHeightChange;

    public ComponentHostView(Context context, ResourceNode node, float width, float height,
                             PageNodeLoader engine, XPage runtime, formconfig.view.ArchiveFile dsl,
                             kotlinx.coroutines.CoroutineScope scope, Float heightOverride) {
        super(context);
        this.node = node;
        this.width = width;
        this.height = height;
        this.engine = engine;
        this.runtime = runtime;
        this.dsl = dsl;
        this.scope = scope;
        this.heightOverride = heightOverride;

        this.controller = new ContentSwitcher(this, runtime, node.id,
                new HostViewFactory(this, 0));

        // Float sizes are truncated to whole pixels, e.g. 120.7 becomes 120.
        setLayoutParams(new FrameLayout.LayoutParams((int) width, (int) height));

        // An error state is shown directly instead of starting a load
        if (node.state instanceof ErrorMessage) {
            showContent(node.state);
            return;
        }
        load(false);
    }

    public final String getNodeId() { return node.id; }

    public final L4.l_2 getOnHeightChange() { return onHeightChange; }

    public final void setOnHeightChange(L4.l_2 value) { onHeightChange = value; }


    public final void load(boolean force) {
        if (started && !force) return;
        started = true;

        // The old content is removed and forgotten before the reload, so the view stays empty
        // until new content is shown.
        FrameLayout child = content;
        if (child != null) {
            removeView(child);
            content = null;
        }

        controller.refresh(force);

        // Each load gets a new generation number
        int id = ++generation;
        // The coroutine runs in the host's scope and carries the id just taken, tying its result
        // to this load.
        X4.B_2.v(scope, null,
                new LoadRowsCoroutine(this, id), 3);
    }

    public final FrameLayout showContent(AbstractSlot state) {
        FrameLayout child = content;
        // The previous child is detached first; content is replaced by the new frame below.
        if (child != null) removeView(child);

        Context context = getContext();
        M4.j_2.d(context, "getContext(...)");

        Map raw = node.raw;

        FrameLayout frame = ExpiryBase.createContent(
                context, state, width, height, raw,
                new HostViewFactory(this, 1));

        frame.setLayoutParams(new FrameLayout.LayoutParams((int) width, (int) height));
        addView(frame);
        content = frame;
        return frame;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The switcher is flushed only after super has attached the view.
        controller.flush();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Views are cleared before super detaches.
        controller.clearViews();
        super.onDetachedFromWindow();
    }

    public static final int DEFAULT_FLAG = 0;
}
