package codec;

import app.widget.ViewHelper;
import kotlin.jvm.functions.Function1;

/**
 * Maps one value before it is joined into a stored field (kind 3: an image of an image
 * selection loses its "data:...;base64," header, whose comma would split the joined list).
 */
public final class ItemMapper implements Function1 {
    public final int kind;

    public ItemMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return ViewHelper.stripDataUriPrefix((String) value);
    }
}
