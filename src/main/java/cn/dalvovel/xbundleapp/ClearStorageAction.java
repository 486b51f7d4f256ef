/*
 * Drives the clear-storage steps for a TextView, with kind choosing the step. Kind 0 asks for
 * confirmation, and its confirm action is a new instance from the two-argument constructor, which
 * fixes kind 2. Kind 2 shows the calculating text and passes a StorageClearedUpdater, with the
 * activity's scope, to X4.B_2.v.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.TextView;

import java.util.Arrays;

public final class ClearStorageAction implements L4.a_2 {
    public final int kind;
    public final TextView textView;
    public final MainActivity activity;

    public ClearStorageAction(TextView textView, MainActivity mainActivity) {
        this.kind = 2;
        this.textView = textView;
        this.activity = mainActivity;
    }

    public ClearStorageAction(MainActivity mainActivity, TextView textView, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.textView = textView;
    }

    @Override
    public final Object a() {
        int i = this.kind;
        TextView textView = this.textView;
        switch (i) {
            case 0:
                MainActivity mainActivity = this.activity;
                // The view's current text fills the placeholder in the clearConfirm template.
                Dialogs.showConfirm(mainActivity, StringResources.get(mainActivity, "mine.storage"), String.format(StringResources.get(mainActivity, "mine.storage.clearConfirm"), Arrays.copyOf(new Object[]{textView.getText()}, 1)), null, StringResources.get(mainActivity, "mine.storage.clear"), true, false, null, new ClearStorageAction(textView, mainActivity), 200);
                return x4.u_2.a;
            case 1:
                Activity activity = this.activity;
                // Kind 1 only posts a DispatchTask with code 25 to the UI thread and does not
                // touch the view itself.
                activity.runOnUiThread(new app.tasks.DispatchTask(25, activity, textView));
                return x4.u_2.a;
            default:
                MainActivity mainActivity2 = this.activity;
                textView.setText(StringResources.get(mainActivity2, "mine.storage.calculating"));
                X4.B_2.v(mainActivity2.scope, null, new StorageClearedUpdater(textView, mainActivity2, null), 3);
                return x4.u_2.a;
        }
    }
}
