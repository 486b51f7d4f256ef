/*
 * Takes a file shared to or opened by the app and passes its Uri to a background task. A SEND
 * intent supplies the file through its stream extra or its clip data, and a VIEW intent supplies
 * it as the intent data. Other actions, or a missing Uri, show a localized toast and close the
 * activity at once.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

public final class ShareOpenActivity extends Activity {
    public static final int NO_FLAGS = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        Uri uri = null;
        super.onCreate(bundle);
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // The switch on hashCode only narrows the case, and the equals check confirms the
            // exact action string.
            switch (action.hashCode()) {
                case -1173264947:
                    if (action.equals("android.intent.action.SEND")) {
                        Parcelable parcelableExtra = intent.getParcelableExtra("android.intent.extra.STREAM");
                        uri = parcelableExtra instanceof Uri ? (Uri) parcelableExtra : null;
                        // A stream extra that is not a Uri is treated as missing.
                        if (uri == null) {
                            // Fall back to the first clip item when no stream extra is given
                            ClipData clipData = intent.getClipData();
                            if (clipData != null) {
                                // Clip data with no items is treated like no clip data, so
                                // getItemAt(0) is never called on an empty clip.
                                if (clipData.getItemCount() <= 0) {
                                    clipData = null;
                                }
                                if (clipData != null) {
                                    ClipData.Item itemAt = clipData.getItemAt(0);
                                    if (itemAt != null) {
                                        uri = itemAt.getUri();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case -1173171990:
                    if (action.equals("android.intent.action.VIEW")) {
                        uri = intent.getData();
                    }
                    break;
            }
        }
        // Any other action, and a SEND or VIEW intent without a Uri, ends here.
        if (uri == null) {
            Context applicationContext = getApplicationContext();
            M4.j_2.d(applicationContext, "getApplicationContext(...)");
            Toaster.showMessageDefault(applicationContext, LocalizedStrings.get(this, "shareImport.notShareFile"), null, 12);
            finish();
            return;
        }
        // The import runs on a new thread so the work stays off the main thread.
        new Thread(new TaskRunnable2(1, this, uri)).start();
    }
}
