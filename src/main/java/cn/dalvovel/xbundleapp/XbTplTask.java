/*
 * Runs one of three template or login jobs for a stored context and region string, chosen by kind.
 * Kind 0 fetches the templates for the region and records OK or FAILED in loadStates. Kind 1
 * refreshes only if the region is still the current one. Any other kind calls
 * QrLoginApi.confirmLogin with the stored string.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.util.Log;

public final class XbTplTask implements Runnable {

    public final int kind;
    public final Context context;
    public final String region;

    public XbTplTask(int kind, Context ctx, String region) {
        super();
        this.kind = kind;
        this.context = ctx;
        this.region = region;
    }

    /**
     * Shortcut for a kind 0 fetch task.
     */
    public XbTplTask(Context ctx, String region) {
        this(0, ctx, region);
    }

    @Override
    public final void run() {
        String region = this.region;
        Context context = this.context;
        switch (this.kind) {
            case 0:
                Object result;
                try {
                    result = TemplateRepository.fetch(context, region);
                } catch (Throwable th) {
                    result = x4.a_2.b(th);
                }
                Throwable th2 = x4.h.a(result);
                // Only the failure message is logged; the stack trace is not.
                if (th2 != null)
                    Log.i("XBTPL", "fetch " + region + " failed: " + th2.getMessage());
                // A thrown exception is treated like a false result, so both end as FAILED.
                if (result instanceof kotlin.Result.Failure)
                    result = Boolean.FALSE;
                boolean s = ((Boolean) result).booleanValue();
                TemplateRepository.loadStates.put(region, s ? LoadState.OK : LoadState.FAILED);
                // The outcome is posted to mainHandler so that E3.a_2 runs on that handler's
                // thread rather than this one.
                TemplateRepository.mainHandler.post(new E3.a_2(context, s));
                break;
            case 1:
                com.google.gson.Gson gson = TemplateRepository.gson;
                M4.j_2.b(context);
                // A task queued for a region that is no longer current does nothing.
                if (TemplateRepository.getRegion(context).equals(region)) {
                    Log.i("XBTPL", "ai.board cache stale → refresh region=".concat(region));
                    TemplateRepository.refresh(context);
                }
                break;
            default:
                kotlin.text.Regex regex = QrLoginApi.INSTANCE.getSidPattern();
                M4.j_2.b(context);
                QrLoginApi.INSTANCE.confirmLogin(context, region, null, false);
                break;
        }
    }
}
