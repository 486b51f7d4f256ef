/*
 * Coroutine body that shows an error message inside a NodeMenuView. It uses the view model's
 * errorMsg or, when that is null, a fixed failure text in English or Chinese depending on the
 * view's context, and wraps it in an ErrorMessage. While the ContentSwitcher has a render
 * underway, the message is handed to the switcher. Otherwise it replaces the view's content at
 * once.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class LoadErrorCoroutine extends E4.j_2 implements Function2<Object, Object, Object> {
    public final XPageCanvasDependsResult viewModel;
    public final NodeMenuView view;
    public final ContentSwitcher repository;
    public final float minWidth;
    public final float minHeight;

    public LoadErrorCoroutine(XPageCanvasDependsResult viewModel, NodeMenuView view, ContentSwitcher repository, float minWidth, float minHeight, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.view = view;
        this.repository = repository;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        // Each call builds a fresh copy through i and runs its body straight away with Unit. The
        // body never returns anything but Unit, so invoke returns Unit as well.
        LoadErrorCoroutine loadErrorCoroutine = (LoadErrorCoroutine) i((kotlin.coroutines.Continuation) obj2, scope);
        loadErrorCoroutine.j(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        XPageCanvasDependsResult pageCanvasDependsResult = this.viewModel;
        NodeMenuView nodeMenuView = this.view;
        LoadErrorCoroutine loadErrorCoroutine = new LoadErrorCoroutine(pageCanvasDependsResult, nodeMenuView, this.repository, this.minWidth, this.minHeight, continuation);
        return loadErrorCoroutine;
    }

    @Override
    public final Object j(Object obj) {
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(obj);
        String str2 = this.viewModel.errorMsg;
        String str = str2;
        if (str == null) {
            NodeMenuView nodeMenuView = this.view;
            Context context = nodeMenuView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            if (WidgetHelpers.isEnglish(context)) {
                str = "Couldn't get data";
            } else {
                str = "获取数据失败";
            }
        }
        ErrorMessage errorMessage = new ErrorMessage(str);
        boolean z = false;
        // When any of the switcher's pending, delayedRender or pendingRender slots is set, the
        // message goes through render wrapped in a PreviewViewFactory. Otherwise it replaces the
        // view's content directly.
        if (this.repository.pending != null || this.repository.delayedRender != null || this.repository.pendingRender != null) {
            z = true;
        }
        if (z) {
            this.repository.render(new PreviewViewFactory(this.view, errorMessage, this.minWidth, this.minHeight));
        } else {
            NodeMenuView view = this.view;
            // The minimum height is truncated to int on this path, while the factory path receives
            // it as a float.
            NodeMenuView.replaceContent(view, errorMessage, this.minWidth, (int) this.minHeight);
        }
        return Unit.INSTANCE;
    }
}
