package M1;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The end of a browser sign-in (kind 6), run once the sign-in screen is back in front with a
 * session: the waiting state is taken down and the screen closes as signed in.
 */
public final class E_2 implements Runnable {
    public final LinearLayout loadingView;
    public final TextView statusLabel;
    public final Activity activity;
    public final int kind;

    public E_2(LinearLayout loadingView, TextView statusLabel, Activity activity, int kind) {
        this.loadingView = loadingView;
        this.statusLabel = statusLabel;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        this.loadingView.setVisibility(View.GONE);
        this.statusLabel.setText("");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
