/*
 * Opens a form page from a bundle id plus an entry or route named in the intent. When the bundle
 * or page cannot be found, it shows a load-error message instead. The form sits in a padded
 * sub-container under a status mask and a floating bar, and the activity registers itself as the
 * page installer in ComponentRegistry while it lives. An XPage session with a root container spec
 * is created and the page request is serialised to JSON. FormPageLoadTask then receives both,
 * along with the streams and a shared flag. Teardown unbinds the session, unregisters the receiver
 * and removes only this activity's installer.
 */
package cn.dalvovel.xbundleapp;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import app.contentref.ComponentRegistry;
import app.contentref.FormDynamicOptions;
import app.contentref.TaggedSentinel;
import form.BackPressHandler;
import app.form.FormPageFragment;
import formconfig.model.ContainerType;
import kotlin.Pair;
import kotlin.ResultKt;
import receiver.CloseReceiver;

import java.util.Map;

public class XFormPageActivity extends a0.D_2 implements FrameLayoutProvider {

    public static final int DEFAULT_FLAG;

    /**
     * Read only by finish here: when true, the exit without a card uses applyExitTransition.
     */
    public boolean closeRequested;
    public XPage pageSession;
    public final kotlinx.coroutines.CoroutineScope coroutineScope = X4.B_2.d();
    public CloseReceiver closeReceiver;
    /**
     * rootLayout is the card layout from openCard, null without cards, and drives finish;
     * activeDialog, when non-null, takes the first back press.
     */
    public FrameLayout rootLayout, activeDialog;
    public boolean closing;
    /**
     * The installer placed in ComponentRegistry, kept so onDestroy removes exactly this instance.
     */
    public FormLaunchAction pageInstaller;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If ContainerSessionUtil already reports a session, the activity closes before any setup.
        if (ContainerSessionUtil.containsSession(this)) {
            finish();
            return;
        }
        DashboardStore.init(this);
        BundleRepo.init(this);
        XDataStore.init(this);
        String bundleId = getIntent().getStringExtra("bundleId");
        // A missing bundleId closes the activity, while the later failed lookups keep it open
        // showing showLoadError.
        if (bundleId == null) { finish(); return; }
        BundleInfo bundle = BundleRepo.findBundle(bundleId);
        if (bundle == null) { showLoadError(); return; }
        // The "entry" extra takes precedence; "route" is read only when entry is absent.
        String page = getIntent().getStringExtra("entry");
        if (page == null) {
            page = getIntent().getStringExtra("route");
            if (page == null) { showLoadError(); return; }
        }
        Map<String, Object> entry = ExpiryBase.findPage(bundle, page);
        if (entry == null) { showLoadError(); return; }
        String pid = getIntent().getStringExtra("pid");
        String query = getIntent().getStringExtra("query");
        // An absent query becomes an empty string before parsing.
        if (query == null) query = "";
        Map<String, String> queryParams = WidgetHelpers.parseQueryParams(query);

        boolean dark = ThemeColors.themeMode(this).equals("dark");

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8")));

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.form_page_subcontainer);
        container.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        SystemBarStyler.applyTransparentSystemBars(this, null, 6);
        int statusBarHeight;
        if (CardSliderUtil.isCardSupported(this)) {
            statusBarHeight = CardSliderUtil.cornerRadius(this);
        } else {
            int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = statusBarResId > 0
                    ? getResources().getDimensionPixelSize(statusBarResId)
                    : (int) (24 * getResources().getDisplayMetrics().density);
        }
        FrameLayout overlay = new FrameLayout(this);
        overlay.setTag(2131230903, Boolean.TRUE);
        overlay.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        overlay.addView(container, new FrameLayout.LayoutParams(-1, -1));
        // Top padding reserves the inset plus 48dp below it; a 66 px inset at density 2.75 gives
        // 66 + 132 = 198 px.
        container.setPadding(container.getPaddingLeft(), statusBarHeight + (int) (48 * getResources().getDisplayMetrics().density), container.getPaddingRight(), container.getPaddingBottom());
        FrameLayout statusMask = AppHelper.createStatusMask(statusBarHeight, new FormPageAction(this, 0), this, dark);
        overlay.addView(statusMask);
        FrameLayout closeBtn = AppHelper.createFloatingBar(this, dark, statusBarHeight, new ActionTask2(this, bundleId, dark, 2), new FormPageAction(this, 1), true);
        overlay.addView(closeBtn);
        setContentView(overlay);
        if (CardSliderUtil.isCardSupported(this)) {
            CardSliderUtil.setupStatusBar(this);
            rootLayout = CardSliderUtil.openCard(this, Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));
        }
        closeReceiver = new CloseReceiver(4, this);
        B.f_2.i(this,
            closeReceiver,
            new IntentFilter("cn.dalvovel.xbundleapp.CLOSE_CONTAINER"));
        j().a(this, new BackPressHandler(this, 3));

        // The session starts from a root spec with type "container" and id "root", takes the
        // parsed query parameters, and is tagged with pid, which may be null.
        XPage ps = new XPage(bundle, "form",
                y4.w_2.H0(new Pair[] {
                        new Pair<>("type", "container"),
                        new Pair<>("id", "root"),
                        new Pair<>("items", y4.s_2.a)}),
                queryParams);
        ps.setPageTag(pid);
        ps.setActivity(this);
        ps.setRenderContext(coroutineScope);
        pageSession = ps;

        // The page request is built from the entry, query parameters, device locale and bundle
        // language, and is passed on as a Gson JSON string.
        String json = new Gson().toJson(ExpiryBase.buildPageRequest(entry, queryParams, WidgetHelpers.resolveLocale(this), bundle.lang));
        FormDynamicOptions streams = BundleLoader.createStreams(bundle, ps, coroutineScope);

        ContainerType containerType = ContainerType.page;
        FormLaunchAction launchAction = new FormLaunchAction(this, 0);
        pageInstaller = launchAction;
        // Registering replaces any earlier page installer; the same lock guards the removal in
        // onDestroy.
        synchronized (ComponentRegistry.lock) {
            ComponentRegistry.installers.put(containerType, launchAction);
        }

        // One flag object is shared: SetFlagAction wraps it as the session's hostCallback, and
        // FormPageLoadTask receives it directly.
        M4.m_2 hostGoneFlag = new M4.m_2();
        SetFlagAction flagAction = new SetFlagAction(hostGoneFlag, 1);
        ps.hostCallback = flagAction;

        X4.B_2.v(coroutineScope, null,
                new FormPageLoadTask(json, this, streams, dark, ps, entry, hostGoneFlag, null),
                3);
    }

    @Override
    public final void onResume() {
        super.onResume();
        XPage ps = pageSession;
        // The session is rebound on every resume, so it points at this activity whenever it
        // returns to the front.
        if (ps != null) ps.setActivity(this);
    }

    @Override
    public final FrameLayout getContainer() {
        return rootLayout;
    }

    @Override
    public final void finish() {
        // With a card, the first call starts dismissCard and later calls are ignored. Without one,
        // the exit animation depends on closeRequested, the "home" extra and containsSession.
        FrameLayout layout = rootLayout;
        if (layout != null) {
            if (closing) return;
            closing = true;
            CardSliderUtil.dismissCard(this, layout, new FormPageAction(this, 2));
        } else {
            super.finish();
            // closeRequested or a true "home" extra selects applyExitTransition; otherwise a live
            // session selects applyCloseTransition.
            if (!closeRequested && !getIntent().getBooleanExtra("home", false)) {
                if (ContainerSessionUtil.containsSession(this)) {
                    HomeNavigator.applyCloseTransition(this);
                } else if (rootLayout != null) {
                    overridePendingTransition(0, 0);
                } else {
                    // A plain exit plays the form_page_enter and form_page_exit animation pair.
                    overridePendingTransition(R.anim.form_page_enter, R.anim.form_page_exit);
                }
            } else {
                HomeNavigator.applyExitTransition(this);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        XPage ps = pageSession;
        // The session is unbound only if it still points here, since onResume of another activity
        // may have rebound it.
        if (ps != null && ps.getActivity() == this) {
            ps.setActivity(null);
        }
        if (closeReceiver != null) {
            // An unregister failure is caught and dropped so the installer removal and scope
            // teardown still run.
            try { unregisterReceiver(closeReceiver); } catch (Throwable e) { ResultKt.createFailure(e); }
        }
        // Only this activity's own installer is removed; a newer one stays in place.
        synchronized (ComponentRegistry.lock) { ComponentRegistry.installers.remove(ContainerType.page, pageInstaller); }
        X4.B_2.h(coroutineScope);
    }

    /**
     * If a fragment exists and is idle, back cancels its request and the page closes. While its
     * submit runs, back has no effect here.
     */
    public final void handleBack() {
        FrameLayout cb = activeDialog;
        if (cb != null) {
            cb.performClick();
            return;
        }
        // The form fragment is looked up in the sub-container; with none there, back simply closes
        // the activity.
        androidx.fragment.app.Fragment f = o().D(R.id.form_page_subcontainer);
        FormPageFragment fp = f instanceof FormPageFragment ? (FormPageFragment) f : null;
        if (fp == null) { finish(); return; }
        if (fp.currentState().equals(TaggedSentinel.IDLE)) {
            fp.cancelRequest();
        }
    }

    public final void showLoadError() {
        TextView tv = new TextView(this);
        // The message language follows WidgetHelpers.isEnglish; the opaque grey, centred text
        // replaces the whole content while the activity stays open.
        tv.setText(WidgetHelpers.isEnglish(this) ? "Couldn't load this page" : "页面加载失败");
        tv.setTextColor(0xFF888888);
        tv.setGravity(Gravity.CENTER);
        FrameLayout root = new FrameLayout(this);
        root.addView(tv, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);
    }

    /**
     * Closes immediately without card dismissal, then disables the exit animation with
     * overridePendingTransition(0, 0).
     */
    public static void finishNoAnimation(XFormPageActivity self) {
        self.superFinish();
        self.overridePendingTransition(0, 0);
    }

    // Closes the activity directly, bypassing the card dismissal in finish().
    private void superFinish() {
        super.finish();
    }

}
