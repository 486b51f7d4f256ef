package form;

import androidx.activity.OnBackPressedCallback;
import cn.dalvovel.xbundleapp.FormHostActivity;
import cn.dalvovel.xbundleapp.XFormPageActivity;
import cn.dalvovel.xbundleapp.XFormPushActivity;

/**
 * Back-press callback of the form screens, always enabled; the kind names the screen whose own
 * back handling runs: 2 FormHostActivity, 3 XFormPageActivity, 4 XFormPushActivity.
 */
public final class BackPressHandler extends OnBackPressedCallback {
    public final Object host;
    public final int kind;

    public BackPressHandler(Object host, int kind) {
        super(true);
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 2:
                ((FormHostActivity) this.host).handleBackPress();
                return;
            case 3:
                ((XFormPageActivity) this.host).handleBack();
                return;
            default:
                ((XFormPushActivity) this.host).handleBack();
                return;
        }
    }
}
