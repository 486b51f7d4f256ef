/*
 * One listener class serves several buttons of the share preview, with behaviour chosen by the
 * action number given at construction. 0 shares the spec's text through a chooser, 1 closes the
 * activity, 2 advances the selected page's counter, 3 saves the current bitmap, and any other
 * number shares that bitmap with the text. Each case reads the activity's state directly: spec,
 * selectedIndex, counts and bitmaps.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import formconfig.view.EvalContext;

import java.util.HashMap;
import java.util.List;

/** Click actions of the share preview screen. */
public final class SharePreviewClickListener implements View.OnClickListener {
    public final SharePreviewActivity activity;
    public final int action;

    public SharePreviewClickListener(SharePreviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SharePreviewActivity ctx = this.activity;
        switch (action) {
            case 0: { // share the text through a chooser
                EvalContext spec = ctx.spec;
                String text = (String) spec.text;
                // Without text the button does nothing.
                if (text == null) break;
                Intent send = new Intent("android.intent.action.SEND");
                send.setType("text/plain");
                send.putExtra("android.intent.extra.TEXT", text);
                ctx.startActivity(Intent.createChooser(send, StringResources.get(ctx, "share.chooser")));
                break;
            }
            case 1: {
                EvalContext pending = SharePreviewActivity.pendingSpec;
                ctx.finish();
                break;
            }
            case 2: { // advance the current page's counter, wrapping at the page's count
                EvalContext spec = ctx.spec;
                int pageIndex = ctx.selectedIndex;
                // The page's code sets the cycle length, at least 1 so the modulo never divides by
                // zero; a code of 0 or 1 keeps the counter at 0.
                int max = Math.max(1, ((SharePage) ((List) spec.pages).get(pageIndex)).code);
                HashMap<Integer, Integer> counts = ctx.counts;
                Integer currentKey = ctx.selectedIndex;
                Integer currentCount = counts.get(ctx.selectedIndex);
                // A missing entry counts as 0; example: code 3 and a count of 2 give (2 + 1) % 3 =
                // 0, wrapping back.
                ctx.counts.put(currentKey, ((currentCount != null ? currentCount : 0) + 1) % max);
                // The page is redrawn after the counter changes so the new count shows.
                ctx.refreshPage();
                break;
            }
            case 3: {
                Bitmap bitmap = (Bitmap) ctx.bitmaps.get(ctx.currentKey());
                // If no bitmap is stored for the current key, nothing is saved.
                if (bitmap != null) {
                    SaveSharedImage task = new SaveSharedImage(ctx, bitmap, null);
                    X4.B_2.v(ctx.scope, null, task, 3);
                }
                break;
            }
            default: {
                Bitmap bitmap = (Bitmap) ctx.bitmaps.get(ctx.currentKey());
                if (bitmap != null) {
                    EvalContext spec = ctx.spec;
                    AppHelper.shareImage(ctx, bitmap, (String) spec.text);
                }
                break;
            }
        }
    }
}
