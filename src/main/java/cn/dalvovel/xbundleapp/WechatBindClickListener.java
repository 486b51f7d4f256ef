/*
 * Click handler that binds or unbinds a WeChat login, with classId 0 for binding and 1 for
 * unbinding. Both paths do nothing while the shared submitting flag is true; this listener only
 * reads that flag and hands it on. Binding calls WeChatAuth.startLogin in LoginMode.LINK with a
 * WechatBindCallback holding the row's views, and shows an error toast when startLogin returns
 * false. Unbinding first asks for confirmation through ExpiryBase.showConfirm, passing a
 * SelectionToggleAction built from the same views.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.inline.SelectionToggleAction;

public final class WechatBindClickListener implements View.OnClickListener {
    public final int classId;
    public final M4.m_2 submitting;
    public final Activity activity;
    public final LinearLayout container;
    public final TextView titleLabel;
    public final TextView statusLabel;
    public final TextView bindLabel;
    public final TextView actionLabel;

    /**
     * The two constructors differ only in parameter order: the LinearLayout before the four
     * TextViews gives classId 0, and after them gives classId 1.
     */
    public WechatBindClickListener(M4.m_2 submitting, Activity activity, LinearLayout linearLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        this.classId = 0;
        this.submitting = submitting;
        this.activity = activity;
        this.container = linearLayout;
        this.titleLabel = textView;
        this.statusLabel = textView2;
        this.bindLabel = textView3;
        this.actionLabel = textView4;
    }

    public WechatBindClickListener(M4.m_2 submitting, Activity activity, TextView textView, TextView textView2, TextView textView3, TextView textView4, LinearLayout linearLayout) {
        this.classId = 1;
        this.submitting = submitting;
        this.activity = activity;
        this.titleLabel = textView;
        this.statusLabel = textView2;
        this.bindLabel = textView3;
        this.actionLabel = textView4;
        this.container = linearLayout;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                M4.m_2 submitting = this.submitting;
                if (!submitting.a) {
                    WeChatAuth weChatAuth = WeChatAuth.INSTANCE;
                    Activity activity = this.activity;
                    if (!weChatAuth.startLogin(activity, LoginMode.LINK, null, new WechatBindCallback(activity, this.container, this.titleLabel, this.statusLabel, this.bindLabel, this.actionLabel, submitting))) {
                        // The failure message is looked up by the key "login.wechatBindFailed" and
                        // shown at MessageLevel.ERROR.
                        Toaster.showMessageDefault(activity, StringResources.getString(activity, "login.wechatBindFailed"), MessageLevel.ERROR, 8);
                    }
                }
                break;
            default:
                M4.m_2 submitting2 = this.submitting;
                if (!submitting2.a) {
                    Activity activity2 = this.activity;
                    // Title, message and button text come from three string keys. The
                    // SelectionToggleAction receives the views in the order title, status, bind,
                    // action, container, with 1 as its last argument.
                    String string = StringResources.getString(activity2, "login.wechatUnbindTitle");
                    String string2 = StringResources.getString(activity2, "login.wechatUnbindConfirm");
                    String string3 = StringResources.getString(activity2, "login.wechatUnbind");
                    ExpiryBase.showConfirm(activity2, string, string2, null, string3, true, false, null, new SelectionToggleAction(submitting2, activity2, this.titleLabel, this.statusLabel, this.bindLabel, this.actionLabel, this.container, 1), 200);
                }
                break;
        }
    }
}
