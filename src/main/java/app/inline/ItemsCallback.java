/*
 * Receives the paths returned after an add tile tap, keeps at most offset of them, drops blank
 * ones, appends the rest to the strip's items, reports the full list and rebuilds the strip; an
 * empty or all-blank result changes nothing.
 */
package app.inline;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class ItemsCallback implements Function1 {
    /**
     * Free slot count computed by SelectClickListener as limit minus items.size(); it is positive
     * because the add tile exists only below the limit.
     */
    public final int offset;
    public final int limit;
    public final ImageSelectInlineConfig state;
    public final ImageStripView strip;
    public final Function1 next;
    public final Function2 onChanged;

    @Override // app.functions.Callback
    public final Object invoke(Object obj) {
        List list = (List) obj;
        if (!list.isEmpty()) {
            // E.g. limit 5 with 3 items gives offset 2, so a 4-path result keeps only its first
            // two.
            Iterable iterableD0 = CollectionsKt.take(list, this.offset);
            ArrayList arrayList = new ArrayList();
            for (Object obj2 : iterableD0) {
                if (!StringsKt.isBlank((String) obj2)) {
                    arrayList.add(obj2);
                }
            }
            if (!arrayList.isEmpty()) {
                ImageStripView imageStripView = this.strip;
                imageStripView.items.addAll(arrayList);
                List listM = CollectionsKt.toList(imageStripView.items);
                // next receives a snapshot copy of items rather than the live list.
                Function1 function1 = this.next;
                function1.invoke(listM);
                ImageStripView.rebuild(this.limit, this.state, imageStripView, function1, this.onChanged);
            }
        }
        return Unit.INSTANCE;
    }

    public ItemsCallback(int i, int i2, ImageSelectInlineConfig imageSelectInlineConfig, ImageStripView imageStripView, Function1 function1, Function2 function2) {
        this.offset = i;
        this.strip = imageStripView;
        this.next = function1;
        this.state = imageSelectInlineConfig;
        this.limit = i2;
        this.onChanged = function2;
    }
}
