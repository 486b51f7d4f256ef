/*
 * Displays a page opened for a result and reports that result back at most once. onCreate takes
 * the request out by its intent id and picks how to render it. With arguments it becomes a native
 * XPage inside a scroll view; without them it becomes an XBridgeWebHost web view. navStyle then
 * chooses between a floating-bar overlay and a top-bar column. deliverResult completes the waiting
 * sink, and onDestroy calls it with null so a caller still waiting is released. When card
 * presentation is supported, finish plays the card dismissal instead of closing at once.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.window.OnBackInvokedDispatcher;

import app.form.TaskRunnable;
import kotlin.ResultKt;
import receiver.CloseReceiver;

import java.util.Map;
import java.util.Objects;

/**
 * Shows a page opened for a result. The request id from the intent keys both the request in
 * SharedCaches.requests and the result sink in SharedCaches.results. Only the first result for that id is
 * delivered.
 */
public class XForResultPageActivity extends Activity implements FrameLayoutProvider {

    public static final int DEFAULT_FLAG;

    /**
     * Scope handed to the page session when it is built and passed to X4.B_2.h as the last step of
     * onDestroy.
     */
    public final kotlinx.coroutines.CoroutineScope coroutineScope = X4.B_2.d();
    /**
     * Set by renderPage; while non-null, onBackPressed clicks it instead of running the default
     * back handling.
     */
    public FrameLayout backView;
    /**
     * Set only on the native path; onDestroy unbinds it from this activity if it still points
     * here.
     */
    public XPage pageSession;
    /**
     * Set only when the request has no arguments; onDestroy destroys its web view, and its
     * presence also enables upColorReceiver.
     */
    public XBridgeWebHost fallbackPage;
    public CloseReceiver closeReceiver;
    public CloseReceiver upColorReceiver;
    /**
     * Guards finish so the card dismissal starts only once.
     */
    public boolean closing;
    /**
     * Null until a request is found; deliverResult does nothing while it is null.
     */
    public String requestId;
    /**
     * The card layout from CardSliderUtil.openCard, or null when cards are unsupported; it decides
     * how finish behaves.
     */
    public FrameLayout closingLayout;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 33 back gestures arrive through OnBackInvokedDispatcher rather than
        // onBackPressed, so a callback is registered there at priority 0, the default.
        if (Build.VERSION.SDK_INT >= 33) {
            OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
            BackAction backAction = new BackAction(this, 2);
            dispatcher.registerOnBackInvokedCallback(0, new BackInvokedHandler(1, backAction));
        }
        // Stores and the display density are set up before the request is read and any page view
        // is built.
        DashboardStore.init(this);
        BundleRepo.init(this);
        XDataStore.init(this);
        ExpiryBase.density = getResources().getDisplayMetrics().density;

        String reqId = getIntent().getStringExtra("xForResultReqId");
        // The request is removed rather than read, so a second launch with the same id finds
        // nothing and closes.
        NavRequest req = reqId != null ? (NavRequest) SharedCaches.requests.remove(reqId) : null;
        // This early finish runs before closingLayout and requestId are set, so it closes plainly
        // and the later deliverResult(null) returns at once.
        if (reqId == null || req == null) { finish(); return; }
        this.requestId = reqId;
        // The theme picks the dark or light background colour used for the window and for every
        // container built below.
        final boolean dark = ThemeColors.themeMode(this).equals("dark");

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8")));

        BundleInfo bundle = req.route;
        Map<String, Object> params = req.arguments;
        final View pageView;
        // Arguments mean a native page: an XPage renders into an XbPageScrollView that fills the
        // viewport, with the session bound to this activity and scope.
        if (params != null) {
            XbPageScrollView ps = new XbPageScrollView(this);
            ps.setFillViewport(true);
            ps.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
            XPage ps2 = new XPage(bundle, "page", params, req.params);
            ps2.navigator = ps;
            ps2.setActivity(this);
            ps2.setRenderContext(coroutineScope);
            ps2.setResultSink(new ResultCallback2(this, 0));
            pageSession = ps2;
            X4.B_2.v(coroutineScope, null,
                new RefreshCoroutine3(ps2, null),
                3);
            pageView = ps;
        } else {
            // With no arguments, an XBridgeWebHost is built from the bundle id, request title and
            // theme, and its web view becomes the page.
            fallbackPage = new XBridgeWebHost(this, bundle.bundleId, req.title, dark,
                new ResultCallback2(this, 1), new ResultPageAction(this, 2));
            pageView = fallbackPage.webView;
        }

        SystemBarStyler.applyTransparentSystemBars(this, null, 6);
        int statusBarHeight;
        // The top inset comes from the card corner radius when cards are supported, else the
        // system status_bar_height resource, else 24dp; at density 2.75 that fallback gives 66 px.
        if (CardSliderUtil.isCardSupported(this)) {
            statusBarHeight = CardSliderUtil.cornerRadius(this);
        } else {
            int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = statusBarResId > 0
                    ? getResources().getDimensionPixelSize(statusBarResId)
                    : (int) (24 * getResources().getDisplayMetrics().density);
        }
        ViewGroup contentRoot;
        // navStyle "none" layers the page under a status mask and a floating bar; any other value,
        // null included, stacks a top bar above the page.
        if (Objects.equals(req.navStyle, "none")) {
            FrameLayout overlay = new FrameLayout(this);
            overlay.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
            overlay.addView(pageView, new FrameLayout.LayoutParams(-1, -1));
            FrameLayout statusMask = AppHelper.createStatusMask(statusBarHeight, new ResultPageAction(this, 5), this, dark);
            overlay.addView(statusMask);
            FrameLayout floatBack = AppHelper.createFloatingBar(this, dark, statusBarHeight,
                new ResultPageAction2(this, req, dark, 1),
                new ResultPageAction(this, 6), !req.animated);
            overlay.addView(floatBack);
            contentRoot = overlay;
        } else {
            LinearLayout wrapper = new LinearLayout(this);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
            wrapper.addView(AppHelper.INSTANCE.createTopBar(this, dark, statusBarHeight,
                new ResultPageAction(this, 3),
                new ResultPageAction2(this, req, dark, 0),
                new ResultPageAction(this, 4), !req.animated, null, true));
            // Height 0 with weight 1 gives the page all the height left under the top bar.
            wrapper.addView(pageView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
            contentRoot = wrapper;
        }

        setContentView(contentRoot);

        // The receivers are kept in fields so onDestroy can unregister them; this one is built
        // with the CLOSE_CONTAINER action filter.
        closeReceiver = new CloseReceiver(4, this);
        B.f_2.i(this,
            closeReceiver,
            new IntentFilter("cn.dalvovel.xbundleapp.CLOSE_CONTAINER"));

        // Only the web fallback gets the UPCOLOR_CHANGED receiver.
        if (fallbackPage != null) {
            upColorReceiver = new CloseReceiver(3, this);
            B.f_2.i(this,
                upColorReceiver,
                new IntentFilter("cn.dalvovel.xbundleapp.UPCOLOR_CHANGED"));
        }

        // The card is opened after setContentView, and its layout is what getContainer returns and
        // what finish dismisses.
        if (CardSliderUtil.isCardSupported(this)) {
            CardSliderUtil.setupStatusBar(this);
            closingLayout = CardSliderUtil.openCard(this, Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        }
    }

    @Override
    public final FrameLayout getContainer() {
        return closingLayout;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A sink still waiting is completed with null; if a result was already sent, resultSent
        // makes this call do nothing.
        deliverResult(null);
        XPage ps = pageSession;
        // The session is unbound only if it still points at this activity, so one rebound
        // elsewhere is left alone.
        if (ps != null && ps.getActivity() == this) {
            ps.setActivity(null);
        }
        if (closeReceiver != null) {
            // Failures while unregistering or destroying are caught and dropped, so the rest of
            // the teardown still runs.
            try { unregisterReceiver(closeReceiver); } catch (Throwable e) { ResultKt.createFailure(e); }
        }
        if (upColorReceiver != null) {
            try { unregisterReceiver(upColorReceiver); } catch (Throwable e) { ResultKt.createFailure(e); }
        }
        if (fallbackPage != null) {
            try { fallbackPage.webView.destroy(); } catch (Throwable e) { ResultKt.createFailure(e); }
        }
        X4.B_2.h(coroutineScope);
    }

    @Override
    public final void finish() {
        FrameLayout layout = closingLayout;
        // Without a card this is a plain finish; with one, dismissCard runs once and any repeat
        // call returns at the closing check.
        if (layout == null) { super.finish(); return; }
        if (closing) return;
        closing = true;
        CardSliderUtil.dismissCard(this, layout, new ResultPageAction(this, 7));
    }

    @Override
    public final void onBackPressed() {
        View b = backView;
        if (b != null) {
            // Back is routed through the overlay's view once renderPage has built it.
            b.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Status bar styling is applied again each time the window regains focus while cards are
        // supported.
        if (hasFocus && CardSliderUtil.isCardSupported(this)) {
            CardSliderUtil.setupStatusBar(this);
        }
    }

    public final void renderPage(NavRequest req, boolean anim) {
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        if (content == null) return;
        XPage ps = pageSession;
        XBridgeWebHost fw = fallbackPage;
        backView = AppHelper.createPageOverlay(
            this, req.route.bundleId, anim, content, "numable://" + req.route.bundleId + "/page",
            new TaskRunnable(ps, this, fw, 19),
            new ResultPageAction(this, 0),
            new ResultPageAction(this, 1));
    }

    /**
     * Set by the first deliverResult call, even when no sink is found for the id.
     */
    public boolean resultSent;

    /**
     * Sends at most once per activity. Removing the sink from SharedCaches.results also keeps any other
     * holder of the id from sending again.
     */
    public final void deliverResult(Object result) {
        String id = requestId;
        if (id == null) return;
        // For example, a page result completes the sink, and the later deliverResult(null) from
        // onDestroy stops here, so the caller keeps the real value.
        if (resultSent) return;
        resultSent = true;
        kotlinx.coroutines.CompletableDeferred sink = (kotlinx.coroutines.CompletableDeferred) SharedCaches.results.remove(id);
        if (sink != null) {
            sink.complete(result);
        }
    }

    /**
     * Closes at once with no card dismissal; overridePendingTransition(0, 0) right after the
     * finish call suppresses the exit animation.
     */
    public static void finishNoAnimation(XForResultPageActivity self) {
        self.superFinish();
        self.overridePendingTransition(0, 0);
    }

    // Closes the activity directly, bypassing the card dismissal in finish().
    private void superFinish() {
        super.finish();
    }

}
