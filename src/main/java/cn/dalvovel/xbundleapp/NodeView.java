/*
 * FrameLayout for a single node that keeps its id, binding object and scope map, and picks at most
 * one centred child at construction. If loading (z2), it shows a 16-size ProgressRingView.
 * Otherwise, if it cannot fire (z false) and has a non-empty message, it shows grey text.
 * Otherwise it shows nothing. preferredHeightPx is 44 dp whenever a child was added and 1 px when
 * the view is empty.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

public final class NodeView extends FrameLayout {
    public final Object binding;
    public final boolean canFire;
    public final String nodeId;
    public final int preferredHeightPx;
    public final Map scope;

    public NodeView(Context context, String str, Object obj, Map map, boolean z, boolean z2, String str2) {
        super(context);
        M4.j_2.e(str, "nodeId");
        M4.j_2.e(map, "scope");
        this.nodeId = str;
        this.binding = obj;
        this.scope = map;
        this.canFire = z;
        float f = getResources().getDisplayMetrics().density;
        // A null message and an empty message both count as no message.
        boolean z3 = str2 == null || str2.length() == 0;
        // Same condition as the child choice below. For example, density 3 with z2 true gives 132
        // px, while z true and z2 false gives 1 px whatever the message is.
        this.preferredHeightPx = (z2 || !z && !z3) ? (int) (44 * f) : 1;
        if (z2) {
            ProgressRingView progressRingView = new ProgressRingView(context, 16.0f);
            progressRingView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, 17));
            addView(progressRingView);
        } else if (!z && !z3) {
            TextView textView = new TextView(context);
            textView.setText(str2);
            textView.setTextSize(13.0f);
            // The text grey depends on whether ThemeColors.getThemeMode returns "dark".
            textView.setTextColor(Color.parseColor(ThemeColors.getThemeMode(context).equals("dark") ? "#8E939B" : "#6B7280"));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, 17));
            addView(textView);
        }
    }

    public final Object getBinding() {
        return this.binding;
    }

    public final boolean getCanFire() {
        return this.canFire;
    }

    /**
     * Returns canFire, the same value as getCanFire.
     */
    public final boolean getHasMore() {
        return this.canFire;
    }

    public final String getNodeId() {
        return this.nodeId;
    }

    public final int getPreferredHeightPx() {
        return this.preferredHeightPx;
    }

    public final Map<String, Object> getScope() {
        return this.scope;
    }
}
