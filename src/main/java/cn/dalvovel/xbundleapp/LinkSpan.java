/*
 * Clickable text span that opens its URL and draws the link text without an underline, in a colour
 * chosen by the dark flag. The two kinds behave the same, except that kind 1 also null-checks the
 * url before parsing it. A click tries a Custom Tab first and falls back to an ACTION_VIEW intent.
 * If that also throws, the URL is passed to Toaster.showMessageDefault, so a failed open still
 * surfaces the address.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class LinkSpan extends ClickableSpan {
    public final int kind;
    public final Activity activity;
    public final String url;
    public final boolean dark;

    /**
     * kind selects the branch in onClick and in updateDrawState; any value other than 0 takes the
     * second branch.
     */
    public LinkSpan(Activity ctx, String url, boolean isDark, int i) {
        super();
        this.kind = i;
        this.activity = ctx;
        this.url = url;
        this.dark = isDark;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(v, "w");
                Context ctx = this.activity;
                Intrinsics.checkNotNullParameter(ctx, "ctx");

                String url = this.url;
                Uri uri = Uri.parse(url);
                // Any Exception from launching the Custom Tab is caught, and the plain view intent
                // is tried next.
                try {
                    new androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(
                            ctx, uri);
                }
                catch (Exception e0) {
                    // This second failure is the last fallback; nothing is rethrown from a click.
                    try {
                        ctx.startActivity(new Intent("android.intent.action.VIEW", uri));
                    } catch (Exception ex) {
                        Toaster.showMessageDefault(ctx, url, null, 12);
                    }
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(v, "widget");
                ctx = this.activity;
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                url = this.url;
                // Only this branch rejects a null url before Uri.parse is reached.
                Intrinsics.checkNotNullParameter(url, "url");
                uri = Uri.parse(url);
                try {
                    new androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(
                            ctx, uri);
                }
                catch (Exception e1) {
                    try {
                        ctx.startActivity(new Intent("android.intent.action.VIEW", uri));
                    }
                    catch (Exception ex) {
                        Toaster.showMessageDefault(
                                ctx, url, null, 12);
                    }
                }
        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(ds, "ds");
                // The colour is parsed from one of two hex strings picked by dark, and underlining
                // is turned off, so the link is marked by colour alone.
                ds.setColor(Color.parseColor(this.dark ? "#6FE8BE" : "#128F66"));
                ds.setUnderlineText(false);
                break;
            default:
                Intrinsics.checkNotNullParameter(ds, "ds");
                ds.setColor(Color.parseColor(this.dark ? "#6FE8BE" : "#128F66"));
                ds.setUnderlineText(false);
        }
    }
}
