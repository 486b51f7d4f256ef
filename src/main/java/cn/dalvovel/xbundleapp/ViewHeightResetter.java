/*
 * Callback that resets a TextView's layout height to wrap content and requests layout so the
 * change takes effect; kind 0 does only that, while any other kind first hides the view with GONE.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewHeightResetter implements Function0 {

    public final TextView view;
    public final int kind;

    public ViewHeightResetter(TextView textView, int kind) {
        this.kind = kind;

        view = textView;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                ViewGroup.LayoutParams lparams = view.getLayoutParams();
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, which undoes any fixed height.
                lparams.height = -2;
                view.requestLayout();
                break;
            default:
                view.setVisibility(View.GONE);
                ViewGroup.LayoutParams lparams_0 = view.getLayoutParams();
                lparams_0.height = -2;
                view.requestLayout();
                break;
        }
        return unit;
    }
}
