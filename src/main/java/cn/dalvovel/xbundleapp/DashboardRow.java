/*
 * Builds dashboard row content as a one-argument function whose behaviour depends on kind. Kinds 0
 * and 1 receive a LinearLayout and fill it for a DashboardBoardStrip host. Kind 0 adds a plus
 * icon, a bold new-board label and, when no more boards may be added, a badge. Kind 1 adds a stack
 * icon, a manage label and a right caret. Any other kind treats the argument as an Integer slot
 * and asks an XFormShellActivity host to show a placeholder. The compact flag picks the lighter or
 * darker colour set.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DashboardRow implements Function1 {
    public final int kind;
    public final Object host;
    public final boolean compact;

    /**
     * This constructor fixes kind at 2, so invoke always takes the placeholder branch.
     */
    public DashboardRow(XFormShellActivity host, boolean compact) {
        this.kind = 2;
        this.host = host;
        this.compact = compact;
    }

    /**
     * Expects kind 0 or 1, because the default branch casts the host to XFormShellActivity.
     */
    public DashboardRow(boolean compact, DashboardBoardStrip host, int kind) {
        this.kind = kind;
        this.compact = compact;
        this.host = host;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        // Every branch returns Unit.
        Unit unit = Unit.INSTANCE;
        boolean compact = this.compact;
        Object target = this.host;
        switch (this.kind) {
            case 0:
                LinearLayout row = (LinearLayout) arg;
                Intrinsics.checkNotNullParameter(row, "$this$row");
                // compact picks the lighter green; the label below uses the same colour so icon
                // and text match.
                int color = Color.parseColor(compact ? "#6FE8BE" : "#128F66");
                row.addView(DashboardBoardStrip
                        .createIcon((DashboardBoardStrip) target, "plus", color));
                DashboardBoardStrip host1 = (DashboardBoardStrip) target;
                TextView label1 = new TextView(host1.activity);
                label1.setText(StringResources.getString(host1.activity, "dash.board.new"));
                label1.setTextSize(15.0f);
                label1.setTextColor(
                        Color.parseColor(compact ? "#6FE8BE" : "#128F66"));
                label1.setTypeface(label1.getTypeface(), Typeface.BOLD);
                // Width 0 with weight 1 lets the label take the leftover row space, which pushes
                // any badge or caret to the end.
                row.addView(label1, new LinearLayout.LayoutParams(0, host1.wrapSize, 1.0f));
                // The badge is added only when canAddBoard returns false.
                if (!DashboardStore.canAddBoard()) {
                    row.addView(AppHelper.createBadge(host1.activity, compact));
                }
                return unit;
            case 1:
                LinearLayout row2 = (LinearLayout) arg;
                Intrinsics.checkNotNullParameter(row2, "$this$row");
                row2.addView(DashboardBoardStrip.createIcon(
                        (DashboardBoardStrip) target, "stack",
                                Color.parseColor(compact ? "#8E939B" : "#6B7280")));
                DashboardBoardStrip host2 = (DashboardBoardStrip) target;
                TextView label2 = new TextView(host2.activity);
                label2.setText(StringResources.getString(host2.activity, "dash.board.manage"));
                label2.setTextSize(15.0f);
                label2.setTextColor(host2.getTextColor());
                row2.addView(label2, new LinearLayout.LayoutParams(0, host2.wrapSize, 1.0f));
                ImageView arrow = new ImageView(host2.activity);
                // The caret size is 14 density units turned into pixels and truncated, e.g. 14 ×
                // 2.75 = 38.5 becomes 38 px, used for both the bitmap and its layout.
                int size = (int) (14 * host2.density);
                arrow.setImageBitmap(WidgetHelpers.createIconBitmap(
                        host2.activity, "caret-right",
                                size,
                                        Color.parseColor(compact ? "#8E939B" : "#6B7280")));
                arrow.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                row2.addView(arrow);
                return unit;
            default:
                int slot = (Integer) arg;
                ((XFormShellActivity) target).showPlaceholder(slot, compact);
                return unit;
        }
    }
}
