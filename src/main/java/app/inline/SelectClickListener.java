/*
 * Handles two kinds of taps: kind 0 is the strip's add tile, which invokes function2 with the free
 * slot count and an ItemsCallback to take the result; kind 1 is a single-choice option, which
 * moves the selection held in the holder's field a and redraws the old and new options.
 */
package app.inline;

import android.view.View;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import M4.p_2;

import cn.dalvovel.xbundleapp.FormViewBuilder;

import java.util.ArrayList;

public final class SelectClickListener implements View.OnClickListener {
    public final int position;
    public final Object holder;
    public final Object state;
    public final Function1 callback;
    public final Object target;
    public final int kind;

    /**
     * Kind-1 constructor: optViews is stored in target and fvb in state.
     */
    public SelectClickListener(p_2 pos, int i, Function1 callback, ArrayList optViews, FormViewBuilder fvb) {
        this.kind = 1;
        this.holder = pos;
        this.position = i;
        this.callback = callback;
        this.target = optViews;
        this.state = fvb;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ImageStripView imageStripView = (ImageStripView) this.holder;
                int i = this.position;
                // Free slots, e.g. limit 4 with 1 item gives 3; ItemsCallback uses the same number
                // to cap the result.
                int size = i - imageStripView.items.size();
                Integer num = size;
                Function1 function1 = this.callback;
                ImageSelectInlineConfig imageSelectInlineConfig = (ImageSelectInlineConfig) this.state;
                Function2 function2 = (Function2) this.target;
                function2.invoke(num, new ItemsCallback(size, i, imageSelectInlineConfig, imageStripView, function1, function2));
                break;
            default:
                p_2 counterState = (p_2) this.holder;
                int i2 = counterState.a;
                int i3 = this.position;
                counterState.a = i3;
                ArrayList arrayList = (ArrayList) this.target;
                FormViewBuilder formViewBuilder = (FormViewBuilder) this.state;
                // A negative previous index means nothing was selected, so only the new option is
                // redrawn.
                if (i2 >= 0) {
                    FormViewBuilder.updateOptionCheck(counterState, arrayList, formViewBuilder, i2);
                }
                FormViewBuilder.updateOptionCheck(counterState, arrayList, formViewBuilder, i3);
                // The callback fires after both redraws, with the newly selected index.
                this.callback.invoke(Integer.valueOf(i3));
                break;
        }
    }

    public SelectClickListener(int i, ImageSelectInlineConfig imageSelectInlineConfig, ImageStripView imageStripView, Function1 function1, Function2 function2) {
        this.kind = 0;
        this.position = i;
        this.holder = imageStripView;
        this.target = function2;
        this.callback = function1;
        this.state = imageSelectInlineConfig;
    }
}
