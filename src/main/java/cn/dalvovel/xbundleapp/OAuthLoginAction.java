/*
 * Zero-argument callback that starts a browser sign-in. It shows the waiting text and the loading
 * view, stores a fresh random state in AuthSession.signInState, builds the start URL from
 * BundleUpdater.apiBase() and opens it in a Custom Tab. Mode 0 and the default branch differ only
 * in the provider segment of the start path.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class OAuthLoginAction implements L4.a_2 {
    public final int mode;
    public final TextView statusLabel;
    public final Activity activity;
    public final LinearLayout loadingView;

    public OAuthLoginAction(TextView textView, Activity activity, LinearLayout linearLayout, int mode) {
        this.mode = mode;
        this.statusLabel = textView;
        this.activity = activity;
        this.loadingView = linearLayout;
    }

    @Override
    public final Object a() {
        switch (this.mode) {
            case 0:
                {
                    Activity activity = this.activity;
                    String str = StringResources.get(activity, "login.waiting");
                    statusLabel.setText(str);
                    loadingView.setVisibility(View.VISIBLE);
                    User authState = AuthSession.authState;
                    com.google.gson.Gson gson = BundleUpdater.gson;
                    // The redirect carries this sign-in's state, which the app takes the tokens back with.
                    AuthSession.signInState = java.util.UUID.randomUUID().toString();
                    // Uri.encode escapes the whole redirect, including its own ? and =, so it
                    // travels as the single value of the outer redirect parameter.
                    String startUrl = org.bouncycastle.jcajce.provider.digest.a_2.d(BundleUpdater.apiBase(), "/auth/google/start?redirect=",
                            Uri.encode("exampleapp://app/auth?state=" + AuthSession.signInState));
                    try {
                        new androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(startUrl));
                    } catch (Throwable th) {
                        x4.a_2.b(th);
                    }
                    return x4.u_2.a;
                }
            default:
                {
                    Activity activity = this.activity;
                    String str = StringResources.get(activity, "login.waiting");
                    statusLabel.setText(str);
                    loadingView.setVisibility(View.VISIBLE);
                    User authState = AuthSession.authState;
                    com.google.gson.Gson gson = BundleUpdater.gson;
                    // signInState is static, so a second tap replaces the first attempt's state
                    // and only the latest one is kept.
                    AuthSession.signInState = java.util.UUID.randomUUID().toString();
                    String startUrl = org.bouncycastle.jcajce.provider.digest.a_2.d(BundleUpdater.apiBase(), "/auth/github/start?redirect=",
                            Uri.encode("exampleapp://app/auth?state=" + AuthSession.signInState));
                    // Any failure to launch is caught and passed to x4.a_2.b; the waiting text and
                    // loading view were set first and stay shown.
                    try {
                        new androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(startUrl));
                    } catch (Throwable th) {
                        x4.a_2.b(th);
                    }
                    return x4.u_2.a;
                }
        }
    }
}
