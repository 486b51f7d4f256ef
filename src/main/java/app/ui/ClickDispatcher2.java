/*
 * Routes a click, by kind, to one of three targets. Kind 0 passes the index and the payload string
 * to a HexPickListener. Kind 1 drives a DashboardBoardStrip page. Kind 2 switches a MainActivity
 * tab through a callback array. The first constructor always builds kind 2; the second takes the
 * kind explicitly.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;
import cn.dalvovel.xbundleapp.DashboardBoardStrip;
import cn.dalvovel.xbundleapp.MainActivity;

public final class ClickDispatcher2 implements View.OnClickListener {
    public final int kind;
    public final int index;
    public final Object target;
    public final Object payload;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                Integer num = index;
                ((HexPickListener) target).invoke(num, (String) payload);
                return;
            }
            case 1: {
                DashboardBoardStrip strip = (DashboardBoardStrip) target;
                // Taps are ignored while the strip is editing. Tapping the selected page opens its
                // overflow menu, anchored on the payload layout; tapping any other page selects
                // it.
                if (!strip.editing) {
                    if (index == strip.selectedIndex) {
                        strip.showOverflowMenu((LinearLayout) payload);
                        return;
                    } else {
                        strip.selectPage(index);
                        return;
                    }
                }
                return;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                int idx = index;
                // Tapping the current tab does nothing; otherwise the callback at the same index
                // in the payload array runs, so the array must have an entry for every tab index.
                if (idx != activity.currentTab) {
                    Function0 callback = ((Function0[]) payload)[idx];
                    callback.invoke();
                    return;
                }
                return;
            }
        }
    }

    public ClickDispatcher2(int i, MainActivity mainActivity, Function0[] callbackArr) {
        this.kind = 2;
        this.index = i;
        this.target = mainActivity;
        this.payload = callbackArr;
    }

    public ClickDispatcher2(Object obj, int i, Object extra, int kind) {
        this.kind = kind;
        this.target = obj;
        this.index = i;
        this.payload = extra;
    }
}
