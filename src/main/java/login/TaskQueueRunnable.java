package login;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalvovel.xbundleapp.LoginMode;
import cn.dalvovel.xbundleapp.ProgressRingView;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.TaskUiAction;
import cn.dalvovel.xbundleapp.UninstallResult;
import cn.dalvovel.xbundleapp.WeChatAuth;

/**
 * The sign-in screen's WeChat button: shows the waiting row, holds the provider buttons while
 * WeChat answers, and sends the auth request. The outcome reaches TaskUiAction kind 3, which
 * releases the buttons and tells of a failure.
 */
public final class TaskQueueRunnable implements L4.a_2 {
    public final TextView waitingView;
    public final Activity activity;
    public final ProgressRingView progress;
    public final LinearLayout waitingRow;
    public final M4.r_2 buttonsAction;

    public TaskQueueRunnable(TextView waitingView, Activity activity, ProgressRingView progress, LinearLayout waitingRow, M4.r_2 buttonsAction) {
        this.waitingView = waitingView;
        this.activity = activity;
        this.progress = progress;
        this.waitingRow = waitingRow;
        this.buttonsAction = buttonsAction;
    }

    @Override
    public Object a() {
        this.waitingView.setText(StringResources.get(this.activity, "login.waiting"));
        this.progress.setVisibility(View.VISIBLE);
        this.waitingRow.setVisibility(View.VISIBLE);
        ((L4.l_2) this.buttonsAction.a).g(Boolean.TRUE);
        TaskUiAction onResult = new TaskUiAction(this.activity, this.waitingRow, this.progress, this.buttonsAction, 3);
        if (!WeChatAuth.INSTANCE.startLogin(this.activity, LoginMode.LOGIN, null, onResult)) {
            onResult.g(UninstallResult.UNAVAILABLE);
        }
        return kotlin.Unit.INSTANCE;
    }
}
