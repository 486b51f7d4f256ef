package app.form;

import android.widget.LinearLayout;

import compat.ViewUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callback of an inline editor on the row's editor container. Kind 0: the editor changed its
 * content (a chip was toggled), so the container lays out again. Kind 1: the editor reports a
 * message (a number out of range), shown as a toast over the container.
 */
public final class LayoutCallback implements Function1 {
    public final LinearLayout layout;
    public final int kind;

    public LayoutCallback(LinearLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        if (kind == 1) {
            ViewUtils.showToast(layout, (String) arg);
        } else {
            layout.requestLayout();
        }
        return Unit.INSTANCE;
    }
}
