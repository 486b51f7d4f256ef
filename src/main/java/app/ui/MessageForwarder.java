/*
 * Turns a callback argument into a message shown by the FormEditorView host: mode 0 shows the
 * given string, and any other mode formats an integer into a localized string resource and shows
 * that.
 */
package app.ui;

import android.content.Context;

import formconfig.view.FormViews;
import kotlin.jvm.functions.Function1;
import M4.Intrinsics;
import kotlin.Unit;

public final class MessageForwarder implements Function1 {
    public final FormEditorView host;
    public final int mode;

    public MessageForwarder(final FormEditorView host, final int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final Object invoke(final Object p0) {
        Object[] array = null;
        switch (this.mode) {
            case 0: {
                final String s = (String) p0;
                Intrinsics.e((Object) s, "message");
                this.host.showMessage(s);
                // Returning Unit lets the object stand in as a Kotlin function that yields
                // nothing.
                return Unit.INSTANCE;
            }
            case 1: {
                array = new Object[1];
                // Modes 1 and the default take the same path; the Integer becomes the single
                // format argument of the resource, and unboxing it makes a null argument fail with
                // NullPointerException before anything is shown.
                final Integer o = (Integer) p0;
                array[0] = o;
                o.intValue();
                final Context context = this.host.getContext();
                Intrinsics.d((Object) context, "getContext(...)");
                this.host.showMessage(FormViews.getLocalizedString(context, 2131755115, array));
                return Unit.INSTANCE;
            }
            default: {
                array = new Object[1];
                final Integer o2 = (Integer) p0;
                array[0] = o2;
                o2.intValue();
                final Context context2 = this.host.getContext();
                Intrinsics.d((Object) context2, "getContext(...)");
                this.host.showMessage(FormViews.getLocalizedString(context2, 2131755115, array));
                return Unit.INSTANCE;
            }
        }
    }
}
