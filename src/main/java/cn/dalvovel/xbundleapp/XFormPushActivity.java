/*
 * Shows a form pushed with a request id and returns its result at most once to a waiting sink.
 * onCreate takes the XformRequest out of XFormLauncher.pendingRequests and builds the padded
 * container, status mask and floating bar. It opens a card when supported, registers this activity
 * as the page installer and hands the request to XFormLoadTask. deliverResult completes the
 * matching sink from XFormLauncher.pendingSessions. onDestroy calls it with null so a caller still
 * waiting is released.
 */
package cn.dalvovel.xbundleapp;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.contentref.ComponentRegistry;
import app.contentref.TaggedSentinel;
import form.BackPressHandler;
import app.form.FormPageFragment;
import formconfig.model.ContainerType;
import kotlin.ResultKt;
import receiver.CloseReceiver;

import java.util.Map;

public class XFormPushActivity extends a0.D_2 implements FrameLayoutProvider {

    public static final int DEFAULT_FLAG;

    /**
     * Null until a request is found; deliverResult ignores every call before then.
     */
    public String requestId;
    public final kotlinx.coroutines.CoroutineScope coroutineScope = X4.B_2.d();
    public CloseReceiver closeReceiver;
    public FrameLayout closeBtn, closingLayout;
    public boolean closing;
    /**
     * Holds the request's bundle id once onCreate has found the request.
     */
    public String title = "";
    public FormLaunchAction pageInstaller;

    public boolean resultSent;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String reqId = getIntent().getStringExtra("xformReqId");
        // Removing the request consumes it, so a second launch with the same id finds nothing and
        // closes.
        XformRequest req = reqId != null ? (XformRequest) XFormLauncher.pendingRequests.remove(reqId) : null;
        // This early finish runs with no card layout and a null requestId, so it closes plainly
        // and deliverResult returns at once.
        if (reqId == null || req == null) { finish(); return; }
        requestId = reqId;

        boolean dark = ThemeColors.themeMode(this).equals("dark");
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8")));

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.xform_page_subcontainer);
        container.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        title = req.bundleId;

        SystemBarStyler.applyTransparentSystemBars(this, null, 6);
        FrameLayout overlay = new FrameLayout(this);
        overlay.setTag(2131230903, Boolean.TRUE);
        overlay.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        overlay.addView(container, new FrameLayout.LayoutParams(-1, -1));
        int statusBarHeight;
        if (CardSliderUtil.isCardSupported(this)) {
            statusBarHeight = CardSliderUtil.cornerRadius(this);
        } else {
            int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = statusBarResId > 0 ? getResources().getDimensionPixelSize(statusBarResId) : (int) (24 * getResources().getDisplayMetrics().density);
        }
        // The top padding is the inset plus 48dp, the same rule as the form page, e.g. 66 + 132 =
        // 198 px at density 2.75.
        container.setPadding(container.getPaddingLeft(), statusBarHeight + (int) (48 * getResources().getDisplayMetrics().density), container.getPaddingRight(), container.getPaddingBottom());
        FrameLayout statusMask = AppHelper.createStatusMask(statusBarHeight, new XFormPushAction(this, 0), this, dark);
        overlay.addView(statusMask);
        FrameLayout closeBtn = AppHelper.createFloatingBar(this, dark, statusBarHeight, new ActivityUiTask(this, dark, 3), new XFormPushAction(this, 1), true);
        overlay.addView(closeBtn);
        setContentView(overlay);

        closeReceiver = new CloseReceiver(4, this);
        B.f_2.i(this,
            closeReceiver,
            new IntentFilter("cn.dalvovel.xbundleapp.CLOSE_CONTAINER"));

        if (CardSliderUtil.isCardSupported(this)) {
            CardSliderUtil.setupStatusBar(this);
            closingLayout = CardSliderUtil.openCard(this, Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        }

        ContainerType cType = ContainerType.page;
        FormLaunchAction ci = new FormLaunchAction(this, 1);
        pageInstaller = ci;
        // Registering replaces any earlier page installer under the lock that onDestroy also
        // takes.
        synchronized (ComponentRegistry.lock) {
            ComponentRegistry.installers.put(cType, ci);
        }

        j().a(this, new BackPressHandler(this, 4));

        X4.B_2.v(coroutineScope, null, new XFormLoadTask(req, this, dark, null), 3);
    }

    @Override
    public final FrameLayout getContainer() {
        return closingLayout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A caller still waiting receives null; after a real result has been sent this call does
        // nothing.
        deliverResult(null);
        if (closeReceiver != null) { try { unregisterReceiver(closeReceiver); } catch (Throwable e) { ResultKt.createFailure(e); } }
        // Only this activity's own installer is removed; a newer one stays in place.
        synchronized (ComponentRegistry.lock) { ComponentRegistry.installers.remove(ContainerType.page, pageInstaller); }
        X4.B_2.h(coroutineScope);
    }

    @Override
    public final void finish() {
        FrameLayout layout = closingLayout;
        // Without a card this is a plain finish; with one, dismissCard starts once and later calls
        // return at the closing check.
        if (layout == null) { super.finish(); return; }
        if (closing) return;
        closing = true;
        CardSliderUtil.dismissCard(this, layout, new XFormPushAction(this, 2));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && CardSliderUtil.isCardSupported(this)) {
            CardSliderUtil.setupStatusBar(this);
        }
    }

    /**
     * An idle fragment has its request cancelled, so the form closes with no result. While its
     * submit runs, back has no effect.
     */
    public final void handleBack() {
        FrameLayout cb = closeBtn;
        if (cb != null) {
            cb.performClick();
            return;
        }
        // With no form fragment in the sub-container, back closes the activity.
        androidx.fragment.app.Fragment f = o().D(R.id.xform_page_subcontainer);
        FormPageFragment fp = f instanceof FormPageFragment ? (FormPageFragment) f : null;
        if (fp == null) { finish(); return; }
        if (fp.currentState().equals(TaggedSentinel.IDLE)) {
            fp.cancelRequest();
        }
    }

    /**
     * Sends at most once: resultSent is set before the lookup, and removing the sink from
     * pendingSessions keeps any other holder of the id from completing it again.
     */
    public final void deliverResult(Map result) {
        String id = requestId;
        if (id == null) return;
        if (resultSent) return;
        resultSent = true;
        kotlinx.coroutines.CompletableDeferred sink = (kotlinx.coroutines.CompletableDeferred) XFormLauncher.pendingSessions.remove(id);
        if (sink != null) {
            sink.complete(result);
        }
    }

    /**
     * Closes immediately without card dismissal, then disables the exit animation with
     * overridePendingTransition(0, 0).
     */
    public static void finishNoAnimation(XFormPushActivity self) {
        self.superFinish();
        self.overridePendingTransition(0, 0);
    }

    // Closes the activity directly, bypassing the card dismissal in finish().
    private void superFinish() {
        super.finish();
    }

}
