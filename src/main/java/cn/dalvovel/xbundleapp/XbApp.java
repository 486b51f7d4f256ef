/*
 * Application subclass that sets up the process-wide state the rest of the app reads. onCreate
 * records the instance, the night-mode bits and the application context, runs initialize unless
 * the device reports the television UI mode, and then registers the activity callbacks. initialize
 * is synchronized and guarded by started, which only a run reaching its end sets, so a completed
 * setup of the dispatcher, locale, theme, credentials, catalogue, presets and auth warm-up is not
 * repeated. onConfigurationChanged re-reads night mode and locale: a language or snapshot change
 * resets alert preferences and restarts background work, while a night flip alone refreshes
 * widgets only when the theme follows the system.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.action.ActionContext;
import app.util.DensityUtils;
import app.widget.DelayedTask;
import formconfig.view.SyncClient;
import M4.Intrinsics;
import M4.LongRef;
import x4.f_2;
import kotlin.ResultKt;
import y4.w_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class XbApp extends Application {
    /**
     * liveActivities and activityBundles below are these same two collection objects under other
     * names, so a change through either name is seen through both.
     */
    public static final ArrayList listeners = new ArrayList();
    public static final IdentityHashMap identityCache = new IdentityHashMap();
    public static volatile WeakReference currentActivity;
    /** currentActivity under the names other files read; ActivityWatcher sets all three at once. */
    public static volatile WeakReference<Activity> currentActivityRef;
    public static volatile WeakReference<Activity> activityRef;
    public static volatile Context appContext;
    /** appContext under the name ActionDispatcher reads. */
    public static volatile Context context;
    /** Activities hosting a bundle, with its id, and the live activities (RenviNiaWidgetHelper). */
    public static final IdentityHashMap<Activity, String> activityBundles = identityCache;
    public static final ArrayList<WeakReference<Activity>> liveActivities = listeners;
    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    public static volatile XbApp instance;
    /**
     * Holds only the night-mode bits, so onConfigurationChanged can tell a day/night switch from
     * other changes.
     */
    public int uiMode;
    /**
     * Set true only after every step of initialize has run; if a step throws first it stays false
     * and a later call starts over.
     */
    public volatile boolean started;

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        // Night-mode bits of the UI mode
        this.uiMode = getResources().getConfiguration().uiMode & 48;
        // Debuggable builds only
        if ((getApplicationInfo().flags & 2) != 0) {
            Set controlTypes = RuleNormalizer.controlTypes;
            // The debug job floor comes from the xb_debug preferences, defaulting to 0 when unset.
            RuleNormalizer.minIntervalSeconds = getSharedPreferences("xb_debug", 0).getInt("jobFloorSec", 0);
            // The flag is set before posting, so the delayed task is posted only while
            // WidgetHelpers.pending was false.
            if (!WidgetHelpers.pending) {
                WidgetHelpers.pending = true;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                LongRef startUptime = new LongRef();
                startUptime.a = SystemClock.uptimeMillis();
                mainHandler.postDelayed(new DelayedTask(16, startUptime, mainHandler, false), 100L);
            }
        }
        appContext = getApplicationContext();
        context = appContext;
        Object uiModeService = getSystemService("uimode");
        UiModeManager uiModeManager = uiModeService instanceof UiModeManager ? (UiModeManager) uiModeService : null;
        // On TV devices startup is deferred
        if (!(uiModeManager != null && uiModeManager.getCurrentModeType() == 4 ? "tv"
                : getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone").equals("tv")) {
            initialize();
        }
        registerActivityLifecycleCallbacks(new ActivityWatcher(1));
        // The action flows' loading overlay is drawn over the activity this tracker keeps.
        app.action.ActivityTracker.start(this);
    }

    public final synchronized void initialize() {
        // A repeat call after a completed run returns at once; synchronized keeps two callers from
        // running the steps together.
        if (started) return;
        long startMs = SystemClock.elapsedRealtime();
        ReentrantLock registryLock = ActionContext.stateLock;
        SyncClient client = ActionContext.syncClient;
        client.getClass();
        ActionDispatcher dispatcherInstance = new ActionDispatcher(10);
        // The "singleValue" entry pointing at the new dispatcher is merged into client.state while
        // client.holder's lock is held; the lock is released in finally even if putAll throws.
        Map singleEntryMap = w_2.G0(new f_2("singleValue", dispatcherInstance));
        Object lock = client.holder;
        ReentrantLock lk = (ReentrantLock) lock;
        lk.lock();
        try {
            HashMap state = (HashMap) client.state;
            state.putAll(singleEntryMap);
        } finally {
            lk.unlock();
        }
        // The locale tag is applied to DensityUtils and the locale cache before languageTag is
        // replaced with the resolved locale.
        String tag = WidgetHelpers.resolveLocaleTag(this);
        DensityUtils.applyLocaleTag(tag);
        I18nUtils.initLocaleCache(this);
        String languageTagCopy = WidgetHelpers.resolveLocale(this);
        String prev = WidgetHelpers.languageTag;
        WidgetHelpers.languageTag = languageTagCopy;
        boolean localeChanged = false;
        if (prev != null && !prev.equals(languageTagCopy)) {
            localeChanged = true;
        }
        client.putAllLocked(RenviNiaWidgetHelper.INSTANCE);
        client.putAllLocked(AppHelper.INSTANCE);
        // A throw from ThemeColors.initialize is caught and its failure value discarded, so the
        // remaining startup steps still run.
        try {
            ThemeColors.initialize(this);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
        Object uiModeService = getSystemService("uimode");
        UiModeManager uiModeManager = uiModeService instanceof UiModeManager ? (UiModeManager) uiModeService : null;
        // Same device check as onCreate: if initialize runs on a television, the xb-push-launch
        // thread is not started.
        if (!(uiModeManager != null && uiModeManager.getCurrentModeType() == 4 ? "tv"
                : getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone").equals("tv")) {
            new Thread(new AppInitTask(this, 0), "xb-push-launch").start();
        }
        // Each provider is published under its own ActionContext lock, released in finally.
        SingletonProvider actionContextProvider = new SingletonProvider(5);
        ReentrantLock dispatchLock = ActionContext.primaryProviderLock;
        dispatchLock.lock();
        try {
            ActionContext.primaryProvider = actionContextProvider;
        } finally {
            dispatchLock.unlock();
        }
        SingletonProvider actionContextProvider2 = new SingletonProvider(6);
        ReentrantLock dispatchLock2 = ActionContext.secondaryProviderLock;
        dispatchLock2.lock();
        try {
            ActionContext.secondaryProvider = actionContextProvider2;
        } finally {
            dispatchLock2.unlock();
        }
        CredentialStore.listener = new MultiFunction(8);
        Context appContext = getApplicationContext();
        Intrinsics.d(appContext, "getApplicationContext(...)");
        CredentialStore.init(appContext);
        Context ctx2 = getApplicationContext();
        Intrinsics.d(ctx2, "getApplicationContext(...)");
        AppHelper.appContext = ctx2.getApplicationContext();
        Context ctx3 = getApplicationContext();
        Intrinsics.d(ctx3, "getApplicationContext(...)");
        ProductCatalog.init(ctx3);
        Set supportedAlgorithms = PresetRegistry.supportedAlgorithms;
        Context ctx4 = getApplicationContext();
        Intrinsics.d(ctx4, "getApplicationContext(...)");
        if (PresetRegistry.appContext == null) {
            PresetRegistry.appContext = ctx4.getApplicationContext();
        }
        // The warm-up threads start only while CredentialStore.initialized is false or presetCache
        // is null, and they run as daemon threads.
        if (!CredentialStore.initialized) {
            Thread t = new Thread(new BackgroundTask(14), "xb-cred-store");
            t.setDaemon(true);
            t.start();
        }
        if (PresetRegistry.presetCache == null) {
            Thread t2 = new Thread(new BackgroundTask(13), "xb-cred-presets");
            t2.setDaemon(true);
            t2.start();
        }
        User user = AuthSession.authState;
        Context ctx5 = getApplicationContext();
        Intrinsics.d(ctx5, "getApplicationContext(...)");
        // The auth warm-up runs only when no JWT is cached, using the application context or, if
        // that is null, the context it came from.
        if (!AuthSession.jwtCached) {
            Context appContext2 = ctx5.getApplicationContext();
            if (appContext2 == null) {
                appContext2 = ctx5;
            }
            Thread t3 = new Thread(new AuthStartupTask(appContext2, 1), "xb-auth-prewarm");
            t3.setDaemon(true);
            t3.start();
        }
        MultiFunction provider = new MultiFunction(this);
        ReentrantLock navLock = ActionContext.hostLock;
        navLock.lock();
        try {
            ActionContext.host = provider;
        } finally {
            navLock.unlock();
        }
        this.started = true;
        long duration = SystemClock.elapsedRealtime() - startMs;
        android.util.Log.i("XBTV", "startup runtime_ms=" + duration);
    }

    public static XbApp getInstance() {
        return instance;
    }

    public final boolean isEnglish() {
        return WidgetHelpers.isEnglish(this);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.e(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Only the night bits are compared, so other uiMode changes leave nightChanged false.
        int newUiMode = newConfig.uiMode & 48;
        boolean nightChanged = newUiMode != this.uiMode;
        this.uiMode = newUiMode;
        String newLocaleTag = WidgetHelpers.resolveLocaleTag(this);
        DensityUtils.applyLocaleTag(newLocaleTag);
        f_2 prev = AppHelper.configSnapshot;
        AppHelper.configSnapshot = AppHelper.computeConfigSnapshot();
        // The first snapshot after start (prev null) never counts as a change.
        boolean snapshotChanged = prev != null && !prev.equals(AppHelper.configSnapshot);
        I18nUtils.initLocaleCache(this);
        String langTag = WidgetHelpers.resolveLocale(this);
        String prevTag = WidgetHelpers.languageTag;
        WidgetHelpers.languageTag = langTag;
        boolean unchanged = false;
        // unchanged is true when the resolved language matches the previous one, or there was
        // none, and the snapshot is the same. Example: prevTag "en" and langTag "de" give false,
        // taking the reset branch.
        if (prevTag == null) {
            unchanged = !snapshotChanged;
        } else {
            if (prevTag.equals(langTag) && !snapshotChanged) {
                unchanged = true;
            }
        }
        if (unchanged) {
            // With language and snapshot unchanged, widgets are refreshed only when the night bits
            // flipped and the theme mode is SYSTEM; refresh failures are swallowed.
            if (nightChanged && ThemeColors.getThemeMode(this) == ThemeMode.SYSTEM) {
                try {
                    WidgetRefreshScheduler.refreshAll(this);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
            }
        } else {
            // A language or snapshot change clears all alert preferences, restarts the heartbeat,
            // then runs AppInitTask(1) on a new thread.
            SharedPreferences keychains = AlertPrefs.fetchPrefs;
            AlertPrefs.clearAll(this);
            try {
                WidgetRefreshScheduler.restartHeartbeatNow(this);
            } catch (Throwable th2) {
                ResultKt.createFailure(th2);
            }
            new Thread(new AppInitTask(this, 1)).start();
        }
    }
}
