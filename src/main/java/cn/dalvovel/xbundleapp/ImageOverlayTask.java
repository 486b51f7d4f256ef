/*
 * Coroutine step that shows a bitmap as a floating, rounded image popup near a given screen
 * location. It builds a 240dp-wide ImageView at heightDp and finds a host FrameLayout: the
 * container of a FrameLayoutProvider context, or else the activity's content view. It then adds a
 * full-screen layer holding a clickable transparent backdrop plus the image. Backdrop clicks and
 * image touches both route through one DispatchAction built from the same scope, container and
 * layer. A runnable posted to the container receives the location, sizes and the image's layout
 * params, so it runs after the layer is added.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

public final class ImageOverlayTask extends E4.j_2 implements L4.p_2 {

    /**
     * Set by i to the receiver scope; j reads it as the CoroutineScope handed to DispatchAction.
     */
    public Object scopeReceiver;

    public final float density;

    public final int heightDp;

    public final NodeMenuView anchorView;

    public final Bitmap bitmap;

    public final List items;

    public final kotlinx.coroutines.CoroutineScope coroutineScope;

    public final XPage session;

    public final Map extras;

    public final int[] location;

    public ImageOverlayTask(float density, int heightDp, NodeMenuView nodeMenuView, Bitmap bitmap, List items, kotlinx.coroutines.CoroutineScope coroutineScope, XPage xPage, Map extras, int[] location, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.density = density;
        this.heightDp = heightDp;
        this.anchorView = nodeMenuView;
        this.bitmap = bitmap;
        this.items = items;
        this.coroutineScope = coroutineScope;
        this.session = xPage;
        this.extras = extras;
        this.location = location;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        ImageOverlayTask task = (ImageOverlayTask) i((kotlin.coroutines.Continuation) continuation, coroutineScope);
        kotlin.Unit unit = x4.u_2.a;
        task.j(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object receiver) {
        // Each invocation gets its own instance carrying the same captured values.
        ImageOverlayTask task = new ImageOverlayTask(this.density, this.heightDp, this.anchorView, this.bitmap, this.items, this.coroutineScope, this.session, this.extras, this.location, continuation);
        task.scopeReceiver = receiver;
        return task;
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.scopeReceiver;
        float density = this.density;
        // At density 2.5 with heightDp 180, the image is 600 by 450 pixels.
        int width = (int) (240 * density);
        int height = (int) (this.heightDp * density);
        NodeMenuView nodeMenuView = this.anchorView;
        ImageView imageView = new ImageView(nodeMenuView.getContext());
        imageView.setImageBitmap(this.bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        imageView.setClipToOutline(true);
        imageView.setOutlineProvider(new RoundOutlineProvider2(density, 14));
        Context context = this.anchorView.getContext();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        Context context2 = nodeMenuView.getContext();
        FrameLayoutProvider frameLayoutProvider = context2 instanceof FrameLayoutProvider ? (FrameLayoutProvider) context2 : null;
        kotlin.Unit unit = x4.u_2.a;
        FrameLayout container;
        // Falls back to the activity content view; with neither available, the task returns
        // without showing anything.
        if (frameLayoutProvider == null || (container = frameLayoutProvider.getContainer()) == null) {
            FrameLayout content = activity == null ? null : (FrameLayout) activity.findViewById(android.R.id.content);
            if (content == null) {
                return unit;
            }
            container = content;
        }
        imageView.setElevation(14 * density);
        FrameLayout frameLayout = new FrameLayout(this.anchorView.getContext());
        View view = new View(this.anchorView.getContext());
        // Clickable so that taps outside the image are consumed by the backdrop instead of
        // reaching the views beneath.
        view.setClickable(true);
        view.setBackgroundColor(0);
        frameLayout.addView(view, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        frameLayout.addView(imageView, layoutParams);
        DispatchAction dispatchAction = new DispatchAction(scope, container, frameLayout);
        view.setOnClickListener(new ClickDelegate(dispatchAction, 1));
        imageView.setOnTouchListener(new FlowItemTouchListener(this.density, this.items, this.coroutineScope, dispatchAction, this.session, this.extras, this.anchorView));
        // Added before posting so the layer is already in the container when the posted runnable
        // executes.
        container.addView(frameLayout, new FrameLayout.LayoutParams(-1, -1));
        container.post(new PopupPositionRunnable(container, this.location, this.density, width, height, layoutParams, imageView));
        return unit;
    }
}
