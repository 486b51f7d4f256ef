/*
 * Supplies one of four values or actions for a SyncScanActivity, chosen by kind. Kinds 0 and 1
 * return Boolean flags read from the launching intent, kind 2 finishes the activity, and any other
 * kind opens an image picker and returns Unit.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;
import android.os.Build;

public final class SyncScanCallback implements L4.a_2 {

    public final int kind;
    public final SyncScanActivity activity;

    public SyncScanCallback(SyncScanActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final java.lang.Object a() {
        kotlin.Unit unit = x4.u_2.a;
        SyncScanActivity act = activity;
        switch (kind) {
            case 0:
                Intent intent = act.getIntent();
                // A missing intent or extra gives false.
                return intent != null && intent.getBooleanExtra("unified", false);
            case 1:
                // Without a camera this returns false whatever the "editor" extra holds.
                if (!act.isCameraAvailable()) {
                    return false;
                }
                Intent intent2 = act.getIntent();
                return intent2 != null && intent2.getBooleanExtra("editor", false);
            case 2:
                act.finish();
                return unit;
            default:
                int i4 = act.requestPickImage;
                int i5 = Build.VERSION.SDK_INT;
                Intent pickIntent;
                // Photo picker where available, otherwise the document picker.
                if (i5 >= 33 || (i5 >= 30 && android.os.ext.SdkExtensions.getExtensionVersion(30) >= 2)) {
                    pickIntent = new Intent("android.provider.action.PICK_IMAGES").setType("image/*");
                    M4.j_2.b(pickIntent);
                } else {
                    pickIntent = new Intent("android.intent.action.GET_CONTENT").setType("image/*")
                                 .addCategory("android.intent.category.OPENABLE");
                    M4.j_2.b(pickIntent);
                }
                java.lang.Object result;
                try {
                    // The result comes back to the activity with requestPickImage as its request
                    // code.
                    act.startActivityForResult(pickIntent, i4);
                    result = unit;
                } catch (Throwable th) {
                    result = x4.a_2.b(th);
                }
                // If the first launch threw, the GET_CONTENT picker is launched once more under
                // the same request code; an exception from that launch is caught and dropped.
                if (x4.h.a(result) != null) {
                    try {
                        Intent fallback = new Intent("android.intent.action.GET_CONTENT").setType("image/*")
                                                    .addCategory("android.intent.category.OPENABLE");
                        act.startActivityForResult(fallback, i4);
                    } catch (Throwable th2) {
                        x4.a_2.b(th2);
                    }
                }
                return unit;
        }
    }
}
