/*
 * Click handler for one option in a group of TextViews. A click toggles the selection shared
 * through the M4.r_2 reference, re-marks every view against the new selection and then passes it
 * to onSelect. views and options are paired by position, so views.get(i) must belong to
 * options.get(i). options must also hold at least as many entries as there are views.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final M4.r_2 selection;
    public final List options;
    public final int index;
    public final ArrayList views;
    public final L4.l_2 onSelect;
    public final FormViewBuilder builder;

    /**
     * This constructor gives kind 0 and the other one, with swapped parameter order, kind 1;
     * both mark views with AppHelper.markOption.
     */
    public OptionClickListener(M4.r_2 ref, List list, int index, ArrayList arrayList, L4.l_2 function1, FormViewBuilder viewBuilder) {
        this.kind = 0;
        this.selection = ref;
        this.options = list;
        this.index = index;
        this.views = arrayList;
        this.onSelect = function1;
        this.builder = viewBuilder;
    }

    public OptionClickListener(M4.r_2 ref, List list, int index, ArrayList arrayList, FormViewBuilder viewBuilder, L4.l_2 function1) {
        this.kind = 1;
        this.selection = ref;
        this.options = list;
        this.index = index;
        this.views = arrayList;
        this.builder = viewBuilder;
        this.onSelect = function1;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                M4.r_2 ref = this.selection;
                Object obj = ref.a;

                List list = this.options;
                Object obj2 = list.get(this.index);
                String str = null;
                // Clicking the option already selected clears the selection to null; clicking
                // another option selects it. For example, with options [a, b] and a selected,
                // index 0 gives null and index 1 gives b.
                if (!M4.j_2.a(obj, obj2)) {
                    String str2 = (String) list.get(this.index);
                    if (str2 == null) {
                        str2 = str;
                    }
                    str = str2;
                }
                ref.a = str;
                int widgetLength = 0;
                for (Object obj3 : this.views) {
                    // A view is marked exactly when its option equals the new selection, so at
                    // most the clicked view stays marked unless options repeat.
                    AppHelper.markOption(this.builder, (TextView) obj3, M4.j_2.a(list.get(widgetLength), ref.a));
                    widgetLength++;
                }
                Object str2 = ref.a;
                // onSelect runs after all views are marked and may receive null.
                this.onSelect.g(str2);
                return;
            default:
                M4.r_2 ref2 = this.selection;
                Object obj4 = ref2.a;
                List list2 = this.options;
                Object obj5 = list2.get(this.index);
                String str3 = null;
                // Same toggle and marking as kind 0, so the two branches must change together.
                if (!M4.j_2.a(obj4, obj5)) {
                    String str4 = (String) list2.get(this.index);
                    if (str4 == null) {
                        str4 = str3;
                    }
                    str3 = str4;
                }
                ref2.a = str3;
                int iWidgetHelpers = 0;
                for (Object obj6 : this.views) {
                    AppHelper.markOption(this.builder, (TextView) obj6, M4.j_2.a(list2.get(iWidgetHelpers), ref2.a));
                    iWidgetHelpers++;
                }
                Object str4 = ref2.a;
                this.onSelect.g(str4);
                return;
        }
    }
}
