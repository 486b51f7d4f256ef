/*
 * Four click behaviours are chosen by mode, each using the checked flag captured at construction
 * rather than current state: an image preview, a bundle overwrite toggle, a board delete prompt
 * and a QR login sync toggle. The view field is typed as KeyEvent.Callback so it can hold either a
 * view or an activity, as both implement it.
 */
package app.form;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.support.BaseDecoder;
import cn.dalvovel.xbundleapp.BackupRestoreActivity;
import cn.dalvovel.xbundleapp.BoardWithItems;
import cn.dalvovel.xbundleapp.DashboardBoardsActivity;
import cn.dalvovel.xbundleapp.QrLoginActivity;
import cn.dalvovel.xbundleapp.QrLoginState;

public final class ToggleClickListener implements View.OnClickListener {
    public final boolean checked;
    public final KeyEvent.Callback view;
    public final Object tag;
    public final int mode;

    public ToggleClickListener(boolean z2, KeyEvent.Callback callback, Object obj, int mode) {
        this.mode = mode;
        this.checked = z2;
        this.view = callback;
        this.tag = obj;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                // The preview opens only when checked is true, with tag as the image string and
                // the drawable currently shown.
                if (checked) {
                    ImageView imageView = (ImageView) view;
                    Drawable drawable = imageView.getDrawable();
                    BaseDecoder.showImagePreview(imageView, (String) tag, drawable);
                    return;
                }
                return;
            case 1:
                BackupRestoreActivity activity = (BackupRestoreActivity) view;
                String key = (String) tag;
                // The captured flag, not the current set contents, decides the direction: true
                // removes the key from overwriteBundles and false adds it, then render redraws.
                if (checked) {
                    activity.overwriteBundles.remove(key);
                } else {
                    activity.overwriteBundles.add(key);
                }
                activity.render();
                return;
            case 2:
                // Deletion is prompted only for listeners built with checked false, and
                // confirmDelete always receives false as its second argument.
                if (!checked) {
                    ((DashboardBoardsActivity) view).confirmDelete((BoardWithItems) tag, false);
                    return;
                }
                return;
            default:
                QrLoginActivity activity2 = (QrLoginActivity) tag;
                // Taps outside READY are ignored. applyCheckStyle receives the checked value from
                // construction, not the toggled syncChecked.
                if (activity2.state == QrLoginState.READY) {
                    activity2.syncChecked = !activity2.syncChecked;
                    QrLoginActivity.applyCheckStyle((ImageView) view, activity2, checked);
                    return;
                }
                return;
        }
    }

    /**
     * Fixes mode 3 and places the activity in tag and the icon in view, the slots that the default
     * branch reads.
     */
    public ToggleClickListener(ImageView imageView, QrLoginActivity qrLoginActivity, boolean z2) {
        this.mode = 3;
        this.tag = qrLoginActivity;
        this.view = imageView;
        this.checked = z2;
    }
}
