/*
 * Handles the outcome of submitting a report for a share. On success it records shareId@version in
 * the "reported.v1" string set of the "xb_reported" preferences, shows a success message and calls
 * a() on the form's palette. On failure it shows an error message, clears the submitting flag and
 * refreshes the submit controls through ThemeSettings.updateSubmitState.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class ReportResultCallback implements L4.p_2 {
    public final Activity activity;
    public final String shareId;
    public final int version;
    public final FormViewBuilder form;
    public final M4.m_2 submitting;
    public final M4.r_2 primaryRef;
    public final M4.r_2 secondaryRef;

    public ReportResultCallback(Activity activity, String shareId, int version, FormViewBuilder form, M4.m_2 submitting, M4.r_2 primaryRef, M4.r_2 secondaryRef) {
        this.activity = activity;
        this.shareId = shareId;
        this.version = version;
        this.form = form;
        this.submitting = submitting;
        this.primaryRef = primaryRef;
        this.secondaryRef = secondaryRef;
    }

    /**
     * The first argument is cast to a Boolean success flag and the second to a String error code
     * without checks, so other types throw ClassCastException.
     */
    @Override
    public final Object e(Object successArg, Object errorArg) {
        String err = (String) errorArg;
        Context ctx = this.activity;
        String id = this.shareId;
        FormViewBuilder listener = this.form;

        M4.j_2.e(err, "err");
        if (((Boolean) successArg).booleanValue()) {
            M4.j_2.e(ctx, "ctx");
            M4.j_2.e(id, "id");

            // For example, share "abc" at version 3 is stored as "abc@3"; reporting the same pair
            // again leaves the set unchanged.
            String reportId = id + "@" + version;
            Set<String> existing = ctx.getSharedPreferences("xb_reported", Context.MODE_PRIVATE)
                    .getStringSet("reported.v1", y4.u_2.a);
            // The set returned by getStringSet must not be modified, so its entries are copied
            // into a new HashSet before adding and writing back.
            HashSet<String> updated = new HashSet<>(existing != null ? existing : y4.u_2.a);
            updated.add(reportId);
            ctx.getSharedPreferences("xb_reported", Context.MODE_PRIVATE)
                    .edit()
                    .putStringSet("reported.v1", updated)
                    .apply();

            ExpiryBase.showMessage(ctx, StringResources.get(ctx, "report.done"), MessageLevel.SUCCESS);
            listener.palette.a();
        } else {
            String message;
            // The "share_not_found" code gets its own text; any other code is combined with the
            // generic failure text and ": ".
            if (err.equals("share_not_found")) {
                message = StringResources.get(ctx, "report.shareNotFound");
            } else {
                String base = StringResources.get(ctx, "report.fail");
                message = org.bouncycastle.jcajce.provider.digest.a_2.d(base, ": ", err);
            }
            ExpiryBase.showMessage(ctx, message, MessageLevel.ERROR);
            M4.m_2 submitting = this.submitting;
            // The flag is cleared before it is handed to updateSubmitState.
            submitting.a = false;
            ThemeSettings.updateSubmitState(listener, primaryRef, secondaryRef, submitting);
        }

        return x4.u_2.a;
    }
}
