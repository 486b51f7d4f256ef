/*
 * Insets callback for a bottom sheet: on each dispatch it writes three inset values into holders
 * shared with the rest of the layout code, pads the root by one of them, reapplies sheet insets
 * and then posts a full size pass to the host. Because the holders are written first, both
 * applySheetInsets and the later LayoutRunnable read this dispatch's values.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kotlin.jvm.internal.Ref;

public final class InsetsLayoutListener implements N.p_2 {
    public final M4.p_2 imeBottom;
    public final M4.p_2 systemTop;
    public final M4.p_2 scale;
    public final M4.p_2 navBottom;
    public final FrameLayout root;
    public final HostFrameLayout host;
    public final ScrollView scroll;
    public final LinearLayout sheet;
    public final LinearLayout bottomBar;
    public final LinearLayout content;
    public final LinearLayout footer;
    public final int maxHeight;
    public final int minHeight;
    public final float density;

    /**
     * The argument order differs from the field order: the third holder is navBottom, the fourth
     * is scale, explicit is content, and the two plain LinearLayouts are bottomBar then sheet.
     */
    public InsetsLayoutListener(M4.p_2 counterState, M4.p_2 counterState2, M4.p_2 counterState3, FrameLayout frameLayout, HostFrameLayout guard, LinearLayout explicit, M4.p_2 counterState4, LinearLayout linearLayout, LinearLayout linearLayout2, float f, int i, int i2, LinearLayout footerLayout, ScrollView scrollView) {
        this.imeBottom = counterState;
        this.systemTop = counterState2;
        this.navBottom = counterState3;
        this.root = frameLayout;
        this.host = guard;
        this.content = explicit;
        this.scale = counterState4;
        this.bottomBar = linearLayout;
        this.sheet = linearLayout2;
        this.density = f;
        this.maxHeight = i;
        this.minHeight = i2;
        this.footer = footerLayout;
        this.scroll = scrollView;
    }

    @Override
    public final N.o0_2 e(final View view, final N.o0_2 insets) {
        final N.l0_2 impl = insets.a;
        this.imeBottom.a = impl.f(8).d;
        this.systemTop.a = impl.f(2).d;
        this.navBottom.a = impl.f(1).b;
        this.root.setPadding(0, 0, 0, this.imeBottom.a);
        AppHelper.applySheetInsets(this.scale, this.density, this.content, this.bottomBar, this.sheet, this.imeBottom, this.systemTop);
        this.host.post(new LayoutRunnable(this.host, this.maxHeight, this.minHeight, this.navBottom, this.imeBottom, this.footer, this.bottomBar, this.sheet, this.scroll, this.content, this.density, 0));
        // The insets are returned as received, not consumed.
        return insets;
    }
}
