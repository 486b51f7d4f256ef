/*
 * Carries the panels, scroll view, range values and scale of one layout pass so the pass can be
 * posted and run later; run forwards every captured value to AppKit.layoutPanels. The action index
 * is stored, but each of its values reaches the same call with the same arguments.
 */
package cn.dalvovel.xbundleapp;

import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class LayoutRunnable implements Runnable {

    public final int action;

    public final HostFrameLayout host;

    public final int start;

    public final int end;

    public final M4.p_2 startRef;

    public final M4.p_2 endRef;

    public final LinearLayout header;

    public final LinearLayout body;

    public final LinearLayout footer;

    public final ScrollView scroll;

    public final LinearLayout content;

    public final float scale;

    /**
     * The argument order here differs from layoutPanels, which takes scale first and content
     * before scroll, so check both lists when adding or reordering a field.
     */
    public LayoutRunnable(HostFrameLayout host, int start, int end, M4.p_2 startRef, M4.p_2 endRef, LinearLayout header, LinearLayout body, LinearLayout footer, ScrollView scroll, LinearLayout content, float scale, int action) {
        this.action = action;
        this.host = host;
        this.start = start;
        this.end = end;
        this.startRef = startRef;
        this.endRef = endRef;
        this.header = header;
        this.body = body;
        this.footer = footer;
        this.scroll = scroll;
        this.content = content;
        this.scale = scale;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                AppKit.layoutPanels(this.scale, this.start, this.end, this.startRef, this.endRef, this.header, this.body, this.footer, this.content, this.scroll, this.host);
                return;
            case 1:
                AppKit.layoutPanels(this.scale, this.start, this.end, this.startRef, this.endRef, this.header, this.body, this.footer, this.content, this.scroll, this.host);
                return;
            default:
                AppKit.layoutPanels(this.scale, this.start, this.end, this.startRef, this.endRef, this.header, this.body, this.footer, this.content, this.scroll, this.host);
                return;
        }
    }
}
