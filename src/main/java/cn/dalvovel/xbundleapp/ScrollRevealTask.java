/*
 * When run, marks the shared fullyRevealed flag true, makes createLabel visible and queues a
 * ScrollToBottomTask on the scroll view, then returns x4.u_2.a.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ScrollRevealTask implements L4.a_2 {
    public final M4.m_2 fullyRevealed;
    public final TextView createLabel;
    public final ScrollView scroll;
    public final LinearLayout authSection;
    public final float bottomSpace;

    public ScrollRevealTask(M4.m_2 state, TextView createLabel, ScrollView scroll, LinearLayout content, float bottomSpace) {
        this.fullyRevealed = state;
        this.createLabel = createLabel;
        this.scroll = scroll;
        this.authSection = content;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public final Object a() {
        this.fullyRevealed.a = true;
        TextView textView = this.createLabel;
        textView.setVisibility(View.VISIBLE);
        // post queues the task on the view's message queue, so the scroll runs after this method
        // returns rather than inside it.
        this.scroll.post(new ScrollToBottomTask(textView, this.scroll, this.authSection, this.bottomSpace));
        return x4.u_2.a;
    }
}
