/*
 * Click listener that closes a dialog through DialogViewsKt.dismissWithAnimation. It passes the
 * same host, callback, content and footer every time and wraps the action in a CallbackRunner
 * whose code depends on mode.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class NavClickListener implements View.OnClickListener {
    public final int mode;
    public final L4.a_2 action;
    public final M4.m_2 host;
    public final M4.r_2 callback;
    public final FrameLayout content;
    public final LinearLayout footer;

    public NavClickListener(L4.a_2 action, M4.m_2 host, M4.r_2 callback, FrameLayout content, LinearLayout footer, int mode) {
        this.mode = mode;
        this.action = action;
        this.host = host;
        this.callback = callback;
        this.content = content;
        this.footer = footer;
    }

    @Override
    public final void onClick(View view) {
        // The mapping is mode 0 to code 8, 1 to 9, 2 to 6 and 3 to 7. Every other mode, such as 5
        // or a negative one, gets code 4.
        switch (this.mode) {
            case 0:
                DialogViewsKt.dismissWithAnimation(new CallbackRunner(this.action, 8), this.host, this.callback, this.content, this.footer);
                break;
            case 1:
                DialogViewsKt.dismissWithAnimation(new CallbackRunner(this.action, 9), this.host, this.callback, this.content, this.footer);
                break;
            case 2:
                DialogViewsKt.dismissWithAnimation(new CallbackRunner(this.action, 6), this.host, this.callback, this.content, this.footer);
                break;
            case 3:
                DialogViewsKt.dismissWithAnimation(new CallbackRunner(this.action, 7), this.host, this.callback, this.content, this.footer);
                break;
            default:
                DialogViewsKt.dismissWithAnimation(new CallbackRunner(this.action, 4), this.host, this.callback, this.content, this.footer);
                break;
        }
    }
}
