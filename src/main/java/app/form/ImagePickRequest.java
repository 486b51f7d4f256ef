package app.form;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * A pending image pick of a field editor, set as the page's contentLauncher: receives the picked
 * URIs and hands them to onPicked. Kind 1 passes at most limit of them.
 */
public final class ImagePickRequest implements Function1 {
    public final int limit;
    public final int kind;
    public final Function1 onPicked;

    public ImagePickRequest(int limit, int kind, Function1 onPicked) {
        this.limit = limit;
        this.kind = kind;
        this.onPicked = onPicked;
    }

    @Override
    public final Object invoke(Object uris) {
        List picked = (List) uris;
        onPicked.invoke(kind == 1 ? CollectionsKt.take(picked, Math.max(0, limit)) : picked);
        return Unit.INSTANCE;
    }
}
