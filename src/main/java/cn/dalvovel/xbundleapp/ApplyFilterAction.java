package cn.dalvovel.xbundleapp;

import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * One option of an alert form's option picker (AccountOptionsClickListener kind 1, shown as an
 * XBAction): picking it hands its key to onPick and shows its label, found in the whole option
 * list, in the row's value view (the hint when the key has no label).
 */
public final class ApplyFilterAction implements L4.a_2 {
    public final String key;
    public final Function1 onPick;
    public final List options;
    public final TextView valueView;
    public final boolean dark;
    public final String hint;

    public ApplyFilterAction(String key, Function1 onPick, List options, TextView valueView, boolean dark, String hint) {
        this.key = key;
        this.onPick = onPick;
        this.options = options;
        this.valueView = valueView;
        this.dark = dark;
        this.hint = hint;
    }

    @Override
    public final Object a() {
        onPick.invoke(key);
        AlertFormViews.showOptionValue(options, valueView, dark, hint, key);
        return kotlin.Unit.INSTANCE;
    }
}
