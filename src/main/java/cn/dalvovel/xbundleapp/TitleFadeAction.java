package cn.dalvovel.xbundleapp;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The TV board title's fade: kind 0 (run once the title has faded in) holds it for two seconds,
 * then fades it out; kind 1 (run after the fade-out) takes it off the screen.
 */
public final class TitleFadeAction implements Runnable {
    public final TextView title;
    public final TvActivity activity;
    public final int kind;

    public TitleFadeAction(TextView title, TvActivity activity, int kind) {
        this.title = title;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            this.title.animate().alpha(0.0f).setStartDelay(2000L).setDuration(300L).withEndAction(new TitleFadeAction(this.title, this.activity, 1)).start();
            return;
        }
        if (this.title.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.title.getParent()).removeView(this.title);
        }
        // A newer title may already have replaced this one; only this title is forgotten.
        if (this.activity.boardTitle == this.title) {
            this.activity.boardTitle = null;
        }
    }
}
