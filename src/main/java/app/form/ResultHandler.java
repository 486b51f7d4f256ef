/*
 * Adapts an image slot request into the adapter's onItemClick callback. The slot index and result
 * callback are bundled with the strip view, context and image props into a UriResolver.
 */
package app.form;

import android.content.Context;

import app.inline.ImageStripView;
import app.ui.UriResolver;
import formconfig.model.ImageSelectProps;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ResultHandler implements Function2 {
    public final FormItemAdapter owner;
    public final ImageStripView validator;
    public final ImageSelectProps valueStore;
    public final Context context;

    public ResultHandler(FormItemAdapter formItemAdapter, ImageStripView imageStripView, Context context, ImageSelectProps imageSelectProps) {
        this.owner = formItemAdapter;
        this.validator = imageStripView;
        this.context = context;
        this.valueStore = imageSelectProps;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Integer index = (Integer) obj;
        // The index is unboxed first, so a null index throws NullPointerException. A null onResult
        // is rejected by the check that follows.
        int i2 = index;
        Function1 function1 = (Function1) obj2;
        Intrinsics.checkNotNullParameter(function1, "onResult");
        Function2 function2 = owner.onItemClick;
        UriResolver uriResolver = new UriResolver(i2, function1, validator, context, valueStore);
        // The original boxed index is passed on with the resolver, and Unit is returned; nothing
        // else is done here.
        function2.invoke(index, uriResolver);
        return Unit.INSTANCE;
    }
}
