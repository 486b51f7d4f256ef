package app.inline;

import app.collections.ListUtils;
import app.core.Done;
import app.functions.BiCallback;
import app.functions.Callback;
import app.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends picked image paths to the strip, at most offset of them, then reports the list and
 * rebuilds.
 */
public final class ItemsCallback implements Callback {
    public final int offset;
    public final int limit;
    public final ImageSelectInlineConfig state;
    public final ImageStripView strip;
    public final Callback next;
    public final BiCallback onChanged;

    @Override // app.functions.Callback
    public final Object accept(Object obj) {
        List list = (List) obj;
        if (!list.isEmpty()) {
            // Takes offset entries first and drops blanks afterwards, so blank entries use up
            // slots. For example, offset 2 with ["", "a", "b"] adds only "a".
            Iterable iterableD0 = ListUtils.take(list, this.offset);
            ArrayList arrayList = new ArrayList();
            for (Object obj2 : iterableD0) {
                if (!StringUtils.isBlank((String) obj2)) {
                    arrayList.add(obj2);
                }
            }
            // When nothing remains after filtering, neither the callback nor a rebuild runs.
            if (!arrayList.isEmpty()) {
                ImageStripView imageStripView = this.strip;
                imageStripView.items.addAll(arrayList);
                List listM = ListUtils.toList(imageStripView.items);
                Callback function1 = this.next;
                function1.accept(listM);
                ImageStripView.rebuild(this.limit, this.state, imageStripView, function1, this.onChanged);
            }
        }
        return Done.INSTANCE;
    }

    /**
     * i is the number of remaining slots and i2 the strip's maximum count.
     */
    public ItemsCallback(int i, int i2, ImageSelectInlineConfig imageSelectInlineConfig, ImageStripView imageStripView, Callback function1, BiCallback function2) {
        this.offset = i;
        this.strip = imageStripView;
        this.next = function1;
        this.state = imageSelectInlineConfig;
        this.limit = i2;
        this.onChanged = function2;
    }
}
