/*
 * Turns a callback argument into a message on the target layout. Mode 0 formats a number into a
 * localized request-failed text, and any other mode shows the given string as it is.
 */
package app.form;

import android.content.Context;
import android.widget.LinearLayout;

import formconfig.view.FormViews;
import compat.ViewUtils;
import cn.dalvovel.xbundleapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/** Shows an error message on the target layout. */
public final class ErrorMessageSetter implements Function1 {
    public final int mode;
    public final LinearLayout target;

    public ErrorMessageSetter(LinearLayout linearLayout, int mode) {
        this.mode = mode;
        this.target = linearLayout;
    }

    @Override
    public Object invoke(Object arg) {
        switch (mode) {
            case 0: {
                Object[] objArr = {(Integer) arg};
                // Wrapping the number in an array makes it the format argument. getClass() throws
                // NullPointerException for a null argument before any text is built.
                objArr[0].getClass();
                LinearLayout linearLayout = this.target;
                Context context = linearLayout.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                ViewUtils.showToast(linearLayout, FormViews.getLocalizedString(context, R.string.formconfig_sdk_some_request_failed, objArr));
                return Unit.INSTANCE;
            }
            default: {
                String str = (String) arg;
                // A null message is rejected here, before showToast is reached.
                Intrinsics.checkNotNullParameter(str, "message");
                ViewUtils.showToast(this.target, str);
                return Unit.INSTANCE;
            }
        }
    }
}
