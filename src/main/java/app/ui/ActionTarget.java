/*
 * Bundles many small deferred UI and network actions into one object whose integer kind picks the
 * action and whose two untyped operands carry its inputs. Both run() and a() lead to a single
 * switch that casts first and second to the types that kind expects, so a kind paired with the
 * wrong operands fails with ClassCastException only when it runs. Most kinds act on the main
 * thread directly. Kinds 14, 15 and the default block on an HTTP request and then hand their
 * result back by posting a DispatchTask or TaskRunnable2 to a main-looper handler. Several
 * branches read static fields before acting, and those reads keep no value.
 */
package app.ui;

import app.action.ActionContext;
import app.action.HttpClientFactory;
import app.form.LambdaDispatch;
import app.support.BaseDecoder;
import app.tasks.DispatchTask;
import formconfig.view.FormViews;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dalvovel.xbundleapp.ActionTask4;
import cn.dalvovel.xbundleapp.ActiveIdTracker;
import cn.dalvovel.xbundleapp.ApiClient;
import cn.dalvovel.xbundleapp.AppHelper;
import cn.dalvovel.xbundleapp.AuthSession;
import cn.dalvovel.xbundleapp.AutoExitSettings;
import cn.dalvovel.xbundleapp.BoardClient;
import cn.dalvovel.xbundleapp.BoardLayoutSolver;
import cn.dalvovel.xbundleapp.BoardResolver;
import cn.dalvovel.xbundleapp.BundleConfig;
import cn.dalvovel.xbundleapp.BundleInfo;
import cn.dalvovel.xbundleapp.BundleRepo;
import cn.dalvovel.xbundleapp.ColumnSeekBar;
import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.DashboardReplica;
import cn.dalvovel.xbundleapp.DispatchFunction2;
import cn.dalvovel.xbundleapp.DispatchingAction;
import cn.dalvovel.xbundleapp.FormViewBuilder;
import cn.dalvovel.xbundleapp.InstallActivity;
import cn.dalvovel.xbundleapp.LockedJsonFile;
import cn.dalvovel.xbundleapp.LoginSessionsAction;
import cn.dalvovel.xbundleapp.LoginSessionsActivity;
import cn.dalvovel.xbundleapp.MainActivity;
import cn.dalvovel.xbundleapp.MenuAct;
import cn.dalvovel.xbundleapp.PendingIdStore;
import cn.dalvovel.xbundleapp.PendingUpdateStore;
import cn.dalvovel.xbundleapp.ProductPrice;
import cn.dalvovel.xbundleapp.PurchaseOrderParser;
import cn.dalvovel.xbundleapp.QrLoginPanel;
import cn.dalvovel.xbundleapp.QrLoginSession;
import cn.dalvovel.xbundleapp.ReplicaManager;
import cn.dalvovel.xbundleapp.Session;
import cn.dalvovel.xbundleapp.SourceListRenderer;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.SyncActivity;
import cn.dalvovel.xbundleapp.SyncCallback;
import cn.dalvovel.xbundleapp.SyncManager;
import cn.dalvovel.xbundleapp.SyncReport;
import cn.dalvovel.xbundleapp.TaskRunnable2;
import cn.dalvovel.xbundleapp.TemplateInstallActivity;
import cn.dalvovel.xbundleapp.TemplateRefreshCallback;
import cn.dalvovel.xbundleapp.TemplateRepository;
import cn.dalvovel.xbundleapp.TemplateScrollView;
import cn.dalvovel.xbundleapp.ThemeColors;
import cn.dalvovel.xbundleapp.ThemeMode;
import cn.dalvovel.xbundleapp.TvActivity;
import cn.dalvovel.xbundleapp.TvLayoutActivity;
import cn.dalvovel.xbundleapp.VersionInfo;
import cn.dalvovel.xbundleapp.ViewInfo;
import cn.dalvovel.xbundleapp.WechatPayManager;
import cn.dalvovel.xbundleapp.DashReplicaScreen;
import cn.dalvovel.xbundleapp.WidgetRefreshScheduler;
import cn.dalvovel.xbundleapp.XBProActivity;
import cn.dalvovel.xbundleapp.User;
import cn.dalvovel.xbundleapp.ZoomPreviewController;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One immutable action: kind selects the branch in a(), and first and second are its operands,
 * whose meaning and type depend entirely on kind.
 */
public final class ActionTarget implements L4.a_2, Runnable {
    /**
     * Selects the switch branch; values 0 to 28 have their own case and any other value takes the
     * default product-price branch.
     */
    public final int kind;
    /**
     * First operand, usually the object acted upon, such as an activity, controller, editor or
     * callback holder.
     */
    public final Object first;
    /**
     * Second operand, usually the argument or the callback target; its type must match what the
     * chosen kind casts it to.
     */
    public final Object second;

    /**
     * No checks here, so a wrong pairing of kind and operands is only found when a() casts them.
     */
    public ActionTarget(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /** Posted or clicked forms (ActionClickListener2, MainActivity.pendingRefresh) run a(). */
    @Override
    public final void run() {
        // run() discards the value of a(), so only the side effects of each kind matter when it is
        // posted or clicked.
        a();
    }

    /**
     * Most branches return x4.u_2.a; kinds 1 and 2 return a list built from their operands, and
     * kinds 13 and 18 can throw when a required holder is empty.
     */
    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                EditText editText = (EditText) this.first;
                EditText editText2 = (EditText) this.second;
                // Both fields lose focus before the keyboard is hidden, so neither keeps the
                // cursor once the keyboard closes.
                editText.clearFocus();
                editText2.clearFocus();
                List colors = ColorEditorHelper.presetColors;
                ColorEditorHelper.hideKeyboard(editText);
                return x4.u_2.a;
            case 1:
                // Formats the calendar's selected date with the formatter in first and returns it
                // wrapped by com.bumptech.glide.c_2.H.
                LocalDate selectedDate = ((CalendarView) this.second).getSelectedDate();
                return com.bumptech.glide.c_2.H(((DateTimeFormatter) this.first).format(selectedDate));
            case 2:
                EditorSessionState state = (EditorSessionState) this.first;
                List objB;
                // With no images the constant y4.s_2.a is returned; otherwise one localized string
                // built with the image count, for example 3, is returned.
                if (state.imageValues.isEmpty()) {
                    objB = y4.s_2.a;
                } else {
                    Context context = ((FormEditorView) this.second).getContext();
                    objB = com.bumptech.glide.c_2.H(FormViews.getLocalizedString(context, 2131755103, state.imageValues.size()));
                }
                return objB;
            case 3:
                HttpClientFactory httpClientFactory = ((ActionContext) this.first).clientFactory;
                // A missing client factory makes this kind do nothing instead of failing.
                if (httpClientFactory != null) {
                    httpClientFactory.handle((String) this.second);
                }
                return x4.u_2.a;
            case 4:
                SharedPreferences preferences = (SharedPreferences) this.first;
                String str = ((VersionInfo) this.second).latest;
                // Stores the offered latest version under the "skipped" key; apply() writes
                // asynchronously without blocking the caller.
                preferences.edit().putString("skipped", str).apply();
                return x4.u_2.a;
            case 5:
                com.google.gson.JsonObject newObject = (com.google.gson.JsonObject) this.second;
                LockedJsonFile lockedJsonFile = (LockedJsonFile) this.first;
                // Hands the new JSON object to the locked file's writeAtomic.
                lockedJsonFile.writeAtomic(newObject);
                return x4.u_2.a;
            case 6:
                TemplateScrollView templateScrollView = (TemplateScrollView) this.first;
                TemplateRefreshCallback templateRefreshCallback = templateScrollView.dataSource;
                String str2 = templateScrollView.regionKey;
                // Passes the clicked view info and the scroll view's current region key to the
                // view's own data source callback.
                templateRefreshCallback.invoke((ViewInfo) this.second, str2);
                return x4.u_2.a;
            case 7:
                DashBoardController dashBoardController = (DashBoardController) this.first;
                // Board callbacks are paused before the popup opens.
                dashBoardController.boardCallbacks.setPaused(true);
                List list = AutoExitSettings.options;
                Activity activity = dashBoardController.activity;
                // The stored option decides which menu row gets the "check" mark; for options A,
                // B, C with B stored, only B's row is marked.
                String autoExitOption = AutoExitSettings.getAutoExitOption(activity);
                String strA = StringResources.get(activity, "dash.watch.keepAwake");
                Iterable iterable = AutoExitSettings.options;
                int iA0 = y4.m_2.a0(iterable, 10);
                ArrayList arrayList = new ArrayList(iA0);
                for (String str3 : (Iterable<String>) iterable) {
                    List list2 = AutoExitSettings.options;
                    String strA2 = StringResources.get(activity, "dash.watch.keepAwake." + str3);
                    String str4 = str3.equals(autoExitOption) ? "check" : null;
                    // Each row's action is an ActionTask4 bound to the controller and that option
                    // string, and its label comes from the "dash.watch.keepAwake." key plus the
                    // option.
                    arrayList.add(new MenuAct(strA2, str4, false, false, false, null, null, new ActionTask4(dashBoardController, str3, 0), 124));
                }
                // The popup is anchored in the view group from second, titled with the keepAwake
                // string.
                dashBoardController.showPopupMenu((ViewGroup) this.second, strA, com.bumptech.glide.c_2.H(arrayList));
                return x4.u_2.a;
            case 8:
                DashBoardController dashBoardController2 = (DashBoardController) this.first;
                // Opens the bundle in second from the controller's activity.
                ThemeColors.openBundle(dashBoardController2.activity, (BundleInfo) this.second);
                return x4.u_2.a;
            case 9:
                DashboardReplica dashboardReplica = (DashboardReplica) this.first;
                Activity activity2 = (Activity) this.second;
                // The chosen replica and its board become the current globals before the dashboard
                // opens, so code reading ReplicaManager.currentDashboard or
                // BoardResolver.currentBoard sees the new board.
                ReplicaManager.currentDashboard = dashboardReplica;
                com.google.gson.Gson gson = BoardResolver.lock;
                BoardResolver.currentBoard = dashboardReplica.toBoard();
                WeakReference weakReference = TemplateInstallActivity.hostActivityRef;
                ThemeColors.openDashboard(activity2, dashboardReplica.boardId, TemplateRepository.currentKey(activity2));
                return x4.u_2.a;
            case 10:
                DashReplicaScreen widgetEditor = (DashReplicaScreen) this.first;
                Map urlMap = (Map) this.second;
                // String.valueOf turns a missing "url" entry into the text "null", which is then
                // copied.
                String strValueOf = String.valueOf(urlMap.get("url"));
                widgetEditor.copyToClipboard(strValueOf);
                return x4.u_2.a;
            case 11:
                DashReplicaScreen widgetEditor2 = (DashReplicaScreen) this.first;
                FrameLayout frameLayout = (FrameLayout) this.second;
                // The overlay view is removed from the root and the editor's reference cleared, so
                // the editor no longer points at a detached view.
                widgetEditor2.root.removeView(frameLayout);
                widgetEditor2.editorOverlay = null;
                return x4.u_2.a;
            case 12:
                Set set = InstallActivity.HIDDEN_CAPS;
                InstallActivity installActivity = (InstallActivity) this.first;
                String url = (String) this.second;
                // The error gives way to the loader before the bundle (the share's tool id) loads
                // again.
                installActivity.showLoading();
                installActivity.loadBundle(url);
                return x4.u_2.a;
            case 13:
                // first holds the sign-in panel and second the follow-up callback; both live in
                // M4.r_2 holders whose a field may be empty.
                M4.r_2 objectRef = (M4.r_2) this.first;
                QrLoginPanel qrLoginPanel = (QrLoginPanel) objectRef.a;
                if (qrLoginPanel != null) {
                    QrLoginSession qrLoginSession = qrLoginPanel.state;
                    // Raising the generation and removing the poll task stop the QR session's
                    // polling; the panel's own updater is cancelled too.
                    qrLoginSession.generation++;
                    qrLoginSession.mainHandler.removeCallbacks(qrLoginSession.pollTask);
                    qrLoginSession.polling = false;
                    qrLoginPanel.handler.removeCallbacks(qrLoginPanel.updater);
                }
                // The holder is emptied after shutdown, so running this kind again skips the panel
                // teardown.
                objectRef.a = null;
                Object callback = ((M4.r_2) this.second).a;
                if (callback != null) {
                    ((L4.a_2) callback).a();
                    return x4.u_2.a;
                }
                M4.j_2.h("signIn");
                throw null;
            case 14:
                List monthNames = ApiClient.monthNames;
                Context context2 = (Context) this.first;
                // Blocking GET of the session list; the pair carries the HTTP status and the
                // response body.
                kotlin.Pair pairRequestWithAuthRetry = ApiClient.requestWithAuthRetry(context2, "GET", "/auth/sessions", null);
                int iIntValue = ((Number) pairRequestWithAuthRetry.getFirst()).intValue();
                String str5 = (String) pairRequestWithAuthRetry.getSecond();
                List list3 = null;
                // Any status other than 200 leaves list3 null, as does a body without a "sessions"
                // array or any parse failure caught below.
                if (iIntValue == 200) {
                    Object value;
                    try {
                        JSONArray jSONArrayOptJSONArray = new JSONObject(str5).optJSONArray("sessions");
                        if (jSONArrayOptJSONArray != null) {
                            R4.a_2 range = BaseDecoder.rangeUntil(0, jSONArrayOptJSONArray.length());
                            ArrayList sessions = new ArrayList();
                            value = sessions;
                            Iterator it2 = range.iterator();
                            // Walks indexes 0 to length - 1 of the sessions array through the
                            // iterator's c flag and a() call.
                            while (((R4.b_2) it2).c) {
                                JSONObject jSONObjectOptJSONObject = jSONArrayOptJSONArray.optJSONObject(((R4.b_2) it2).a());
                                String strOptNonEmptyString = jSONObjectOptJSONObject != null ? ApiClient.optNonEmptyString(jSONObjectOptJSONObject, "id") : null;
                                // Optional fields go through ApiClient.optNonEmptyString;
                                // timestamps fall back to optLong's 0 and "current" defaults to
                                // false.
                                Session session = strOptNonEmptyString != null ? new Session(strOptNonEmptyString, ApiClient.optNonEmptyString(jSONObjectOptJSONObject, "platform"), ApiClient.optNonEmptyString(jSONObjectOptJSONObject, "form"), ApiClient.optNonEmptyString(jSONObjectOptJSONObject, "deviceName"), ApiClient.optNonEmptyString(jSONObjectOptJSONObject, "appVersion"), ApiClient.optNonEmptyString(jSONObjectOptJSONObject, "provider"), ApiClient.optNonEmptyString(jSONObjectOptJSONObject, "city"), ApiClient.optNonEmptyString(jSONObjectOptJSONObject, "country"), jSONObjectOptJSONObject.optLong("createdAt"), jSONObjectOptJSONObject.optLong("lastSeenAt"), jSONObjectOptJSONObject.optBoolean("current", false)) : null;
                                // Entries without an id are skipped.
                                if (session != null) {
                                    sessions.add(session);
                                }
                            }
                        } else {
                            value = null;
                        }
                    } catch (Throwable th) {
                        value = x4.a_2.b(th);
                    }
                    // A caught failure leaves list3 null, so the callback cannot tell a parse
                    // error from a non-200 reply.
                    if (!(value instanceof kotlin.Result.Failure)) {
                        list3 = (List) value;
                    }
                }
                // The result, possibly null, is posted to the main looper as DispatchTask kind 23
                // for the callback in second.
                new Handler(context2.getMainLooper()).post(new DispatchTask(23, (L4.l_2) this.second, list3));
                return x4.u_2.a;
            case 15:
                List monthNames2 = ApiClient.monthNames;
                JSONObject jsonObj2 = new JSONObject();
                Context context3 = (Context) this.first;
                // Posts an empty JSON body to revoke every other session.
                kotlin.Pair pairRequestWithAuthRetry2 = ApiClient.requestWithAuthRetry(context3, "POST", "/auth/sessions/revoke-others", jsonObj2);
                int iIntValue2 = ((Number) pairRequestWithAuthRetry2.getFirst()).intValue();
                String str6 = (String) pairRequestWithAuthRetry2.getSecond();
                Integer revoked = null;
                // Any 2xx status is accepted here, unlike the strict 200 check of kind 14.
                if (200 <= iIntValue2 && iIntValue2 < 300) {
                    Object objB2;
                    try {
                        objB2 = Integer.valueOf(new JSONObject(str6).optInt("revoked", 0));
                    } catch (Throwable th2) {
                        objB2 = x4.a_2.b(th2);
                    }
                    Integer numValueOf = 0;
                    // A body that fails to parse counts as 0 revoked; for example {"revoked":3}
                    // yields 3, while a 500 reply leaves revoked null.
                    revoked = (Integer) (objB2 instanceof kotlin.Result.Failure ? numValueOf : objB2);
                }
                // The count, or null on a non-2xx reply, reaches the LoginSessionsAction on the
                // main thread as DispatchTask kind 24.
                new Handler(context3.getMainLooper()).post(new DispatchTask(24, (LoginSessionsAction) this.second, revoked));
                return x4.u_2.a;
            case 16:
                LoginSessionsActivity loginSessionsActivity = (LoginSessionsActivity) this.first;
                Object obj = this.second;
                // Shows a confirmation whose confirm action is a LambdaDispatch of kind 11
                // carrying the activity and the chosen session.
                AppHelper.showConfirm(loginSessionsActivity, 560, null, new LambdaDispatch(11, loginSessionsActivity, (Session) obj), 12);
                return x4.u_2.a;
            case 17:
                boolean z = MainActivity.running;
                for (String str7 : (ArrayList<String>) this.first) {
                    com.google.gson.Gson gson2 = BundleRepo.gson;
                    // Each id in first is uninstalled in list order before any UI update.
                    BundleRepo.uninstall(str7);
                }
                MainActivity mainActivity = (MainActivity) this.second;
                // Selection is cleared before the delete button updates, so the button reflects an
                // empty selection.
                mainActivity.selectedIds.clear();
                mainActivity.updateDeleteButton();
                SourceListRenderer sourceListRenderer = mainActivity.sourcesPanel;
                if (sourceListRenderer != null) {
                    sourceListRenderer.refresh();
                }
                // Listeners are told about the change only after the local list has refreshed.
                mainActivity.sendBundlesChanged();
                return x4.u_2.a;
            case 18:
                M4.r_2 objectRef3 = (M4.r_2) this.first;
                MainActivity mainActivity2 = (MainActivity) this.second;
                boolean z2 = MainActivity.running;
                PendingIdStore pendingIdStore = PendingIdStore.INSTANCE;
                // The pending-update count drives the idle pill text; for example 3 pending ids
                // show the pill with a count of 3.
                int size = pendingIdStore.allIds().size();
                Object obj2 = objectRef3.a;
                if (obj2 == null) {
                    M4.j_2.h("updatePill");
                    throw null;
                }
                Drawable background = ((TextView) obj2).getBackground();
                GradientDrawable gradientDrawable = background instanceof GradientDrawable ? (GradientDrawable) background : null;
                ActiveIdTracker activeIdTracker = ActiveIdTracker.INSTANCE;
                // While updates run and the list is not in edit mode, the pill shows progress with
                // versionB and versionA as format arguments and the active color for the current
                // theme.
                if ((ActiveIdTracker.versionA > 0) && !mainActivity2.editing) {
                    Object obj3 = objectRef3.a;
                    if (obj3 == null) {
                        M4.j_2.h("updatePill");
                        throw null;
                    }
                    ((TextView) obj3).setVisibility(View.VISIBLE);
                    if (gradientDrawable != null) {
                        gradientDrawable.setColor(Color.parseColor(mainActivity2.isDarkMode() ? "#6FE8BE" : "#128F66"));
                    }
                    Object obj4 = objectRef3.a;
                    if (obj4 == null) {
                        M4.j_2.h("updatePill");
                        throw null;
                    }
                    ((TextView) obj4).setText(String.format(StringResources.get(mainActivity2, "sources.updatingN"), Arrays.copyOf(new Object[]{Integer.valueOf(ActiveIdTracker.versionB), Integer.valueOf(ActiveIdTracker.versionA)}, 2)));
                    return x4.u_2.a;
                }
                Object obj5 = objectRef3.a;
                if (obj5 == null) {
                    M4.j_2.h("updatePill");
                    throw null;
                }
                ((TextView) obj5).setVisibility((mainActivity2.editing || size <= 0) ? View.GONE : View.VISIBLE);
                if (gradientDrawable != null) {
                    gradientDrawable.setColor(Color.parseColor(mainActivity2.isDarkMode() ? "#FF453A" : "#FF3B30"));
                }
                int i;
                // filterPending is skipped when there are no ids, so i stays 0.
                if (size > 0) {
                    List listFilterPending = PendingUpdateStore.INSTANCE.filterPending(pendingIdStore.allIds());
                    i = listFilterPending.size();
                } else {
                    i = 0;
                }
                // With 3 pending ids, 3 filtered ids choose "sources.reviewPill" and 2 choose
                // "sources.updatePill"; with none, "sources.updatePill" is used.
                String str8 = (i <= 0 || i < size) ? "sources.updatePill" : "sources.reviewPill";
                Object obj6 = objectRef3.a;
                if (obj6 == null) {
                    M4.j_2.h("updatePill");
                    throw null;
                }
                // The plural form is picked by size and filled with the same size.
                String strC = StringResources.getPlural(size, mainActivity2, str8);
                ((TextView) obj6).setText(String.format(strC, Arrays.copyOf(new Object[]{Integer.valueOf(size)}, 1)));
                return x4.u_2.a;
            case 19:
                byte[] b = SyncActivity.pendingPayload;
                Runnable runnable2 = (Runnable) ((M4.r_2) this.first).a;
                // Cancels a scheduled runnable from the holder, if one was stored.
                if (runnable2 != null) {
                    ((SyncActivity) this.second).mainHandler.removeCallbacks(runnable2);
                }
                return x4.u_2.a;
            case 20:
                byte[] b2 = SyncActivity.pendingPayload;
                FormViewBuilder formViewBuilder = (FormViewBuilder) this.first;
                // The palette is dismissed before the scanner opens.
                formViewBuilder.palette.dismiss();
                ((SyncActivity) this.second).openScanner();
                return x4.u_2.a;
            case 21:
                byte[] b3 = SyncActivity.pendingPayload;
                FormViewBuilder formViewBuilder2 = (FormViewBuilder) this.first;
                formViewBuilder2.palette.dismiss();
                SyncManager syncManager = SyncManager.INSTANCE;
                // The sync switch is turned on before the follow-up action runs, so that action
                // sees sync enabled.
                SyncManager.setSyncSwitch(true);
                ((DispatchingAction) this.second).invoke();
                return x4.u_2.a;
            case 22:
                L4.l_2 function1 = (L4.l_2) this.first;
                Object obj7 = this.second;
                // Wraps the operand in x4.h and hands it to the function's g method; kind 23 does
                // the same with a Serializable operand.
                x4.h result = new x4.h(obj7);
                function1.g(result);
                return x4.u_2.a;
            case 23:
                L4.l_2 function12 = (L4.l_2) this.first;
                Serializable obj8 = (Serializable) this.second;
                x4.h result2 = new x4.h(obj8);
                function12.g(result2);
                return x4.u_2.a;
            case 24:
                ((SyncCallback) this.first).onReport((SyncReport) this.second);
                return x4.u_2.a;
            case 25:
                WeakReference weakReference2 = TemplateInstallActivity.hostActivityRef;
                TemplateInstallActivity templateInstallActivity = (TemplateInstallActivity) this.first;
                Object obj9 = this.second;
                // Removes the item at the Integer index held in second.
                templateInstallActivity.removeItem(((Integer) obj9).intValue());
                return x4.u_2.a;
            case 26:
                Activity activity3 = (Activity) this.first;
                BundleConfig bundleConfig = (BundleConfig) this.second;
                WeakReference weakReference3 = TemplateInstallActivity.hostActivityRef;
                User zebraJack = AuthSession.authState;
                // Nothing happens without an auth token or when the activity is finishing or
                // destroyed.
                if (AuthSession.hasToken(activity3) && !activity3.isFinishing() && !activity3.isDestroyed()) {
                    com.google.gson.Gson gson3 = BoardClient.json;
                    String str9 = bundleConfig.region;
                    String str10 = bundleConfig.target;
                    // A fresh config copies said, region, target, pending code, storage and
                    // listener into BoardClient.session before the install screen opens.
                    BundleConfig bundleConfig2 = new BundleConfig(bundleConfig.said, str9, str10);
                    bundleConfig2.pendingCode = bundleConfig.pendingCode;
                    bundleConfig2.storage = bundleConfig.storage;
                    bundleConfig2.listener = bundleConfig.listener;
                    BoardClient.session = bundleConfig2;
                    ThemeColors.openInstall(activity3, bundleConfig.pendingCode, bundleConfig.region);
                }
                return x4.u_2.a;
            case 27:
                List list4 = TvActivity.offsets;
                TvActivity tvActivity = (TvActivity) this.first;
                ThemeMode themeMode2 = ThemeMode.SYSTEM;
                ThemeMode themeMode = (ThemeMode) this.second;
                // Choosing SYSTEM changes nothing; the branch only reshows the menu.
                if (themeMode != themeMode2) {
                    try {
                        // Failures while saving the theme or refreshing widgets are caught and
                        // passed to x4.a_2.b, so the theme still applies on screen.
                        tvActivity.getSharedPreferences("xb_settings", 0).edit().putString("xb_theme_mode", themeMode.key).apply();
                    } catch (Throwable th3) {
                        x4.a_2.b(th3);
                    }
                    try {
                        WidgetRefreshScheduler.refreshAllWidgets(tvActivity);
                    } catch (Throwable th4) {
                        x4.a_2.b(th4);
                    }
                    tvActivity.applyTheme();
                    View view2 = tvActivity.root;
                    if (view2 == null) {
                        M4.j_2.h("root");
                        throw null;
                    }
                    view2.setBackgroundColor(Color.parseColor(tvActivity.isDarkTheme() ? "#0B0C0E" : "#F5F6F8"));
                    HashMap map2 = tvActivity.controllers;
                    // Old controllers are dropped and rebuilt, since they were created under the
                    // previous theme.
                    map2.clear();
                    // When no board id is returned for the selected index, the current board is
                    // shown through showCurrentBoard instead.
                    String str11 = (String) y4.k_2.p0((List) tvActivity.boardIds, tvActivity.selectedIndex);
                    if (str11 != null) {
                        ViewGroup viewGroup = tvActivity.stage;
                        if (viewGroup == null) {
                            M4.j_2.h("stage");
                            throw null;
                        }
                        viewGroup.removeAllViews();
                        Object obj10 = DashBoardController.openPopups;
                        AppHelper helper = AppHelper.DEFAULT;
                        kotlinx.coroutines.CoroutineScope coroutineScope = tvActivity.scope;
                        // The new controller is marked dirty and set to start at the bottom before
                        // its view is created.
                        DashBoardController dashBoardController3 = new DashBoardController(tvActivity, coroutineScope, str11, helper);
                        dashBoardController3.dirty = true;
                        dashBoardController3.startAtBottom = true;
                        map2.put(str11, dashBoardController3);
                        ViewGroup viewGroup2 = tvActivity.stage;
                        if (viewGroup2 == null) {
                            M4.j_2.h("stage");
                            throw null;
                        }
                        viewGroup2.addView(dashBoardController3.createView(), new FrameLayout.LayoutParams(-1, -1));
                        dashBoardController3.onConfigChanged();
                        ZoomPreviewController zoomPreviewController = tvActivity.zoomPreview;
                        if (zoomPreviewController != null) {
                            // The old zoom preview is released before a new one is bound to the
                            // rebuilt controller.
                            zoomPreviewController.release();
                        }
                        FrameLayout frameLayout2 = tvActivity.root;
                        if (frameLayout2 == null) {
                            M4.j_2.h("root");
                            throw null;
                        }
                        tvActivity.zoomPreview = new ZoomPreviewController(tvActivity, frameLayout2, dashBoardController3, coroutineScope);
                        tvActivity.postStageTask();
                    } else {
                        tvActivity.showCurrentBoard();
                    }
                }
                // The menu is shown again on every path through this kind.
                tvActivity.showMenu(true);
                return x4.u_2.a;
            case 28:
                ColumnSeekBar columnSeekBar = ((TvLayoutActivity) this.first).columns;
                if (columnSeekBar == null) {
                    M4.j_2.h("columns");
                    throw null;
                }
                BoardLayoutSolver boardLayoutSolver = (BoardLayoutSolver) this.second;
                // The seek bar gets its options from the solver's computed rows and fixed columns.
                columnSeekBar.setOptions(boardLayoutSolver.computeRows(), boardLayoutSolver.fixedColumns());
                return x4.u_2.a;
            default:
                XBProActivity xBProActivity = (XBProActivity) this.first;
                DispatchFunction2 dispatchFunction2 = (DispatchFunction2) this.second;
                WechatPayManager wechatPayManager = WechatPayManager.INSTANCE;
                try {
                    List list6 = PurchaseOrderParser.productIds;
                    User zebraJack2 = AuthSession.authState;
                    // Blocking request for the product list with the auth header; the response is
                    // parsed into a map keyed by product id.
                    LinkedHashMap mapParseProducts = PurchaseOrderParser.parseProducts(WechatPayManager.request(xBProActivity, "products?scene=app", null, AuthSession.getAuthHeader(xBProActivity), true));
                    Iterable iterable2 = PurchaseOrderParser.productIds;
                    int iA02 = y4.m_2.a0(iterable2, 10);
                    ArrayList arrayList2 = new ArrayList(iA02);
                    Iterator it4 = iterable2.iterator();
                    while (it4.hasNext()) {
                        String str12 = (String) it4.next();
                        // The price is read for each id in PurchaseOrderParser.productIds order,
                        // so the result list follows that order.
                        long jLongValue = ((Number) y4.w_2.C0(str12, mapParseProducts)).longValue();
                        BigDecimal bigDecimal = new BigDecimal(jLongValue).movePointLeft(2);
                        BigDecimal displayPrice;
                        // A zero price keeps scale 0 so it prints as "0".
                        if (bigDecimal.signum() == 0) {
                            displayPrice = new BigDecimal(BigInteger.ZERO, 0);
                        } else {
                            // Prices are in hundredths: 1990 becomes 19.90 and then "¥19.9", and
                            // 1000 becomes 10.00 and then 1E+1, which toPlainString prints as
                            // "¥10".
                            displayPrice = bigDecimal.stripTrailingZeros();
                        }
                        // The stored amount multiplies the raw value by 10000, so 1990 becomes
                        // 19900000.
                        ProductPrice productPrice = new ProductPrice(str12, "¥" + displayPrice.toPlainString(), jLongValue * 10000, "CNY", null, null);
                        arrayList2.add(productPrice);
                    }
                    // The price list reaches the callback through TaskRunnable2 kind 10 on the
                    // payment manager's handler.
                    WechatPayManager.getHandler().post(new TaskRunnable2(10, dispatchFunction2, arrayList2));
                    return x4.u_2.a;
                } catch (Exception e) {
                    // Any exception from the request, parsing or price lookup goes to the same
                    // callback as TaskRunnable2 kind 11.
                    WechatPayManager.getHandler().post(new TaskRunnable2(11, dispatchFunction2, e));
                    return x4.u_2.a;
                }
        }
    }
}
