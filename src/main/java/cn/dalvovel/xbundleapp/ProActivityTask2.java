/*
 * Task bound to an XBProActivity, where i picks one of four jobs run through a(). Value 0 and any
 * value other than 1 or 2 rebuild the page, 1 refreshes the plan after a recent launch, and 2
 * loads speed samples from a bundled asset and returns them as a List; the other jobs return
 * x4.u_2.a. Jobs 0, 1 and the default first check that the activity is neither finishing nor
 * destroyed.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

public final class ProActivityTask2 implements L4.a_2 {
    public final int i;
    public final XBProActivity activity;

    public ProActivityTask2(XBProActivity xBProActivity, int i) {
        this.i = i;
        this.activity = xBProActivity;
    }

    @Override
    public final Object a() {
        switch (this.i) {
            case 0:
                XBProActivity xBProActivity = this.activity;
                if (!xBProActivity.isFinishing() && !xBProActivity.isDestroyed()) {
                    xBProActivity.rebuildPage();
                }
                return x4.u_2.a;
            case 1:
                XBProActivity xBProActivity2 = this.activity;
                int i = XBProActivity.ZERO;
                if (!xBProActivity2.isFinishing() && !xBProActivity2.isDestroyed()) {
                    // The stamp is read and cleared only when the activity is live and
                    // AuthSession.hasToken is true; otherwise it is left for a later run.
                    if (AuthSession.hasToken(xBProActivity2)) {
                        // The stamp is consumed once, whether or not it is still recent
                        long stamp = ExpiryBase.launchStamp;
                        ExpiryBase.launchStamp = 0L;
                        // A stamp of 0 means none. A stamp set 60000 ms ago is under 180000 ms and
                        // triggers refreshPlan; one set 200000 ms ago does not.
                        if (stamp > 0 && System.currentTimeMillis() - stamp < 180000) {
                            xBProActivity2.refreshPlan();
                        }
                    }
                }
                return x4.u_2.a;
            case 2:
                Context context = this.activity;
                int i2 = XBProActivity.ZERO;
                Object result;
                try {
                    // Any Throwable from opening, reading or parsing the asset is caught below and
                    // leads to the empty-list result.
                    InputStream stream = context.getAssets().open("pro/proSpeedSamples.json");
                    M4.j_2.d(stream, "open(...)");
                    Charset charset = U4.a_2.a;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset), 8192);
                    String text;
                    try {
                        // The reader is passed to J5.c_2.g with the read error before rethrowing,
                        // or with null after a successful read.
                        text = com.bumptech.glide.c_2.R(reader);
                    } catch (Throwable readError) {
                        J5.c_2.g(reader, readError);
                        throw readError;
                    }
                    J5.c_2.g(reader, null);
                    result = AppHelper.parseSpeedSamples(text);
                } catch (Throwable e) {
                    result = x4.a_2.b(e);
                }
                // Falls back to an empty list when the asset cannot be read or parsed
                java.util.List emptyList = y4.s_2.a;
                return (List) (result instanceof kotlin.Result.Failure ? emptyList : result);
            default:
                XBProActivity xBProActivity3 = this.activity;
                int i3 = XBProActivity.ZERO;
                if (!xBProActivity3.isFinishing() && !xBProActivity3.isDestroyed()) {
                    xBProActivity3.rebuildPage();
                }
                return x4.u_2.a;
        }
    }
}
