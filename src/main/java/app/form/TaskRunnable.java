/*
 * Defers a set of unrelated UI and background actions behind one object that can be handed to a
 * Handler, Activity.runOnUiThread or a Kotlin callback. run() and invoke() both dispatch on kind.
 * Each case reads target, first and second as its own types, so the constructor used and its
 * argument order must match the case. Cases that make network or store calls post their results
 * through a new Handler on the main looper. Cases that touch views must run on the main thread.
 * Any throwable raised in a case leaves invoke() unchanged in type through sneakyThrow.
 */
package app.form;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import formconfig.model.ContainerType;
import formconfig.view.EvalContext;
import formconfig.view.SyncClient;
import kotlin.NoWhenBranchMatchedException;
import app.style.UiTaskRunnable;
import app.tasks.ActionRunnable;
import app.tasks.DispatchTask;
import app.ui.MultiTask;
import app.ui.SwitchLambda;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.dalvovel.xbundleapp.ApiClient;
import cn.dalvovel.xbundleapp.AppHelper;
import cn.dalvovel.xbundleapp.AuthSession;
import cn.dalvovel.xbundleapp.BundleInfo;
import cn.dalvovel.xbundleapp.Board;
import cn.dalvovel.xbundleapp.BoardConfig;
import cn.dalvovel.xbundleapp.BundleMeta2;
import cn.dalvovel.xbundleapp.BundleRepo;
import cn.dalvovel.xbundleapp.BundleOrigin;
import cn.dalvovel.xbundleapp.CardCellView;
import cn.dalvovel.xbundleapp.CredentialAction;
import cn.dalvovel.xbundleapp.CredentialEntry;
import cn.dalvovel.xbundleapp.CredentialId;
import cn.dalvovel.xbundleapp.CredentialPreset;
import cn.dalvovel.xbundleapp.CredentialSheet;
import cn.dalvovel.xbundleapp.CredentialStore;
import cn.dalvovel.xbundleapp.CryptoUtil;
import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.DashItem;
import cn.dalvovel.xbundleapp.DashboardStore;
import cn.dalvovel.xbundleapp.DeviceInfo;
import cn.dalvovel.xbundleapp.DialogViewsKt;
import cn.dalvovel.xbundleapp.ExpiryBase;
import cn.dalvovel.xbundleapp.FeedbackTarget;
import cn.dalvovel.xbundleapp.FormViewBuilder;
import cn.dalvovel.xbundleapp.HapticType;
import cn.dalvovel.xbundleapp.InstallActivity;
import cn.dalvovel.xbundleapp.InstallPhase;
import cn.dalvovel.xbundleapp.ItemRef;
import cn.dalvovel.xbundleapp.JobStore;
import cn.dalvovel.xbundleapp.JobStore.JobInstance;
import cn.dalvovel.xbundleapp.JobStore.StaticArming;
import cn.dalvovel.xbundleapp.JobStore.StaticFire;
import cn.dalvovel.xbundleapp.LiveResult;
import cn.dalvovel.xbundleapp.MessageException;
import cn.dalvovel.xbundleapp.MessageLevel;
import cn.dalvovel.xbundleapp.NameStatusMapper;
import cn.dalvovel.xbundleapp.NeedsCredential;
import cn.dalvovel.xbundleapp.OAuthClient;
import cn.dalvovel.xbundleapp.PausedState;
import cn.dalvovel.xbundleapp.RegisterResult;
import cn.dalvovel.xbundleapp.RenderedCard;
import cn.dalvovel.xbundleapp.ReportTask;
import cn.dalvovel.xbundleapp.HomeNavigator;
import cn.dalvovel.xbundleapp.SessionCallback;
import cn.dalvovel.xbundleapp.ShareBundles;
import cn.dalvovel.xbundleapp.SharePage;
import cn.dalvovel.xbundleapp.SharePreviewActivity;
import cn.dalvovel.xbundleapp.SnapshotRenderer;
import cn.dalvovel.xbundleapp.TextProvider;
import cn.dalvovel.xbundleapp.StaleStatus;
import cn.dalvovel.xbundleapp.StatusRow;
import cn.dalvovel.xbundleapp.StoreSuspendJob;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.SyncActivity;
import cn.dalvovel.xbundleapp.TaskUiAction;
import cn.dalvovel.xbundleapp.BundleConfig;
import cn.dalvovel.xbundleapp.TemplateInstallActivity;
import cn.dalvovel.xbundleapp.Toaster;
import cn.dalvovel.xbundleapp.SyncTracker;
import cn.dalvovel.xbundleapp.ThemeSettings;
import cn.dalvovel.xbundleapp.WidgetHelpers;
import cn.dalvovel.xbundleapp.WidgetMeta;
import cn.dalvovel.xbundleapp.XBCredentialsActivity;
import cn.dalvovel.xbundleapp.XBridgeWebHost;
import cn.dalvovel.xbundleapp.XForResultPageActivity;
import cn.dalvovel.xbundleapp.XPage;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class TaskRunnable implements Runnable, kotlin.jvm.functions.Function0 {
    // Runs one of several deferred actions, chosen by kind.
    public final int  kind;
    /**
     * Primary object of the action; for example the dashboard controller, activity, view or
     * callback, depending on kind.
     */
    public final Object target;
    /**
     * Secondary argument; its type depends on kind, and every case that uses it casts it without
     * checking.
     */
    public final Object  first;
    /**
     * Tertiary argument; in case 0 the opener's first argument, in case 1 the mapper that receives
     * the result.
     */
    public final Object  second;

    /**
     * The String goes to first and o2 goes to second, so the last two arguments are stored in
     * swapped slots. Callers must pass values in that order for the case's casts to succeed.
     */
    public TaskRunnable(int kind, Object o, Object o2, String s) {
        this.kind = kind;
        this.target = o;
        this.first = s;
        this.second = o2;
    }

    /**
     * kind comes last here; o, o2 and o3 map in order to target, second and first.
     */
    public TaskRunnable(Object o, Object o2, Object o3, int kind) {
        this.kind = kind;
        this.target = o;
        this.second = o2;
        this.first = o3;
    }

    /**
     * Fixes kind 1, the native sign-in exchange: str is the auth code, context supplies the main
     * looper, and the mapper receives the outcome.
     */
    public TaskRunnable(String str, Context context, NameStatusMapper nameStatusMapper) {
        this.kind = 1;
        this.first = str;
        this.target = context;
        this.second = nameStatusMapper;
    }

    @Override
    public final void run() {
        // Runnable entry point; delegates to invoke() and drops its Unit result.
        invoke();
    }

    @Override
    public final Object invoke() {
        // The whole dispatch sits in one try so the catch below rethrows every failure the same
        // way, whatever the case.
        try {
            switch (kind) {
                case 0: {
                    ContainerType st = (ContainerType) ((SyncClient) this.target).holder;
                    int ordinal = st.ordinal();
                    FormContainerOpener opener;
                    // Ordinal 0 opens a page, 1 a sheet and 2 a dialog. Any other ordinal throws
                    // NoWhenBranchMatchedException instead of opening anything.
                    if (ordinal == 0) {
                        opener = FormContainerOpener.PAGE;
                    } else if (ordinal == 1) {
                        opener = FormContainerOpener.SHEET;
                    } else if (ordinal == 2) {
                        opener = FormContainerOpener.DIALOG;
                    } else {
                        throw new NoWhenBranchMatchedException();
                    }
                    // The opener receives second as its first argument and the string in first as
                    // its second.
                    opener.open((a0.D_2) this.second, (String) this.first);
                    return Unit.INSTANCE;
                }
                case 1: {
                    AuthSession authSession = AuthSession.INSTANCE;
                    JSONObject put = (new JSONObject()).put("code", (String) this.first);
                    Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                    // Sends {"code": first} to the native sign-in endpoint and classifies the
                    // status code and body together. For example, a 200 status with a body holding
                    // a token can classify as OK.
                    Pair response = AuthSession.postJson("/auth/wechat/native", null, put);
                    Ref.ObjectRef resultRef = new Ref.ObjectRef();
                    int iIntValue = ((Number) response.getFirst()).intValue();
                    String second = (String) response.getSecond();
                    resultRef.element = AuthSession.classifyResponse(iIntValue, second);
                    Context context0 = (Context) this.target;
                    Handler handler = new Handler(context0.getMainLooper());
                    // Only an OK classification is inspected further; every other result goes
                    // straight to the mapper unchanged.
                    if (resultRef.element == RegisterResult.OK) {
                        Object obj;
                        try {
                            obj = new JSONObject(second);
                        } catch (Throwable e) {
                            obj = ResultKt.createFailure(e);
                        }
                        JSONObject jsonObject = (JSONObject) (obj instanceof Result.Failure ? null : obj);
                        String optString = jsonObject != null ? jsonObject.optString("token") : null;
                        String str = optString != null ? optString : "";
                        // A missing token, or a body such as "{}" whose token is "", downgrades
                        // the result to FAILED even though the server classified it OK.
                        if (str.length() == 0) {
                            resultRef.element = RegisterResult.FAILED;
                        } else {
                            // Posts action kind 7 to the main thread with the context, the token
                            // and the parsed body.
                            handler.post(new ActionRunnable(context0, str, jsonObject, 7));
                        }
                    }
                    // The mapper is always notified, and because both posts go to the same
                    // main-looper queue, it runs after the token action. It therefore sees the
                    // final value in resultRef, including a FAILED downgrade.
                    handler.post(new DispatchTask(12, (NameStatusMapper) this.second, resultRef));
                    return Unit.INSTANCE;
                }
                case 2: {
                    DashBoardController dashBoardController = (DashBoardController) this.target;
                    dashBoardController.getClass();
                    DashItem item = (DashItem) this.second;
                    String[] delimiters = {"/"};
                    String ref = item.ref;
                    // The item ref is split on "/"; a ref with fewer than two parts leaves the
                    // method with nothing shared or shown.
                    List arrDW = U4.r_2.U0(ref, delimiters, 0, 6);
                    Activity context1 = dashBoardController.activity;
                    if (arrDW.size() < 2)
                        return Unit.INSTANCE;
                    // For ref "weather/today", bundleId1 is "weather" and widgetId1 is "today".
                    String bundleId1 = (String) arrDW.get(0);
                    String widgetId1 = (String) arrDW.get(1);
                    Gson bundleGson = BundleRepo.gson;
                    BundleInfo iicategory = BundleRepo.findBundle(bundleId1);
                    // Bundles authored locally cannot be shared and only show a toast. Shared
                    // bundles are exported as a file. Every other case builds an add-widget link,
                    // including a bundle that is not found and so has a null origin.
                    if ((iicategory != null ? iicategory.origin : null) == BundleOrigin.AUTHORED_LOCAL)
                        Toaster.showMessageDefault(context1, StringResources.getString(context1, "shareFile.localOnly"), null, 12);
                    else {
                        if ((iicategory != null ? iicategory.origin : null) == BundleOrigin.SHARED) {
                            Gson shareGson = ShareBundles.gson;
                            ShareBundles.shareBundleFile(context1, iicategory);
                        } else {
                            // A missing bundle gives version 0, which leaves the v parameter out
                            // of the link.
                            int version = iicategory != null ? iicategory.version : 0;
                            Map params = item.params;
                            Uri.Builder builder = new Uri.Builder().scheme("numable").authority("app")
                                    .appendPath("addwidget").appendQueryParameter("bundle", bundleId1)
                                    .appendQueryParameter("widget", widgetId1);
                            if (version > 0) {
                                builder.appendQueryParameter("v", String.valueOf(version));
                            }
                            if (!params.isEmpty()) {
                                // Non-empty params are serialized to JSON and sent as a single
                                // query value.
                                builder.appendQueryParameter("params", new Gson().toJson(params));
                            }
                            String link = builder.build().toString();
                            WidgetMeta widgetMeta = BundleRepo.findWidget(ref);
                            // The widget id is the fallback title; it is replaced only by a
                            // non-empty display name from the widget metadata.
                            String title = widgetId1;
                            if (widgetMeta != null) {
                                String name = ExpiryBase.widgetName(widgetMeta, context1);
                                if (name.length() == 0) {
                                    name = null;
                                }
                                if (name != null) {
                                    title = name;
                                }
                            }
                            String subtitle = widgetMeta != null ? ExpiryBase.widgetSubtitle(widgetMeta, context1) : null;
                            // The layout code divided by 10 with integer division becomes the
                            // size, so 42 gives 4. The grid size from the repo is used when there
                            // is no metadata.
                            int size = (widgetMeta != null ? widgetMeta.layout : BundleRepo.gridSizeOf(ref)) / 10;
                            View view = (FrameLayout) this.first;
                            int width = view.getWidth();
                            int height = view.getHeight();
                            // Each dimension is clamped to at least 1, because Bitmap.createBitmap
                            // throws on a zero width or height, as for a view not yet laid out.
                            Bitmap bitmap = Bitmap.createBitmap(width < 1 ? 1 : width, height < 1 ? 1 : height,
                                    Bitmap.Config.ARGB_8888);
                            // Draws the live cell view into the bitmap so the share preview shows
                            // its current contents.
                            view.draw(new Canvas(bitmap));
                            boolean darkMode = dashBoardController.isDarkMode();
                            SnapshotRenderer renderer = new SnapshotRenderer(dashBoardController, bitmap, title, subtitle, size, darkMode, null);
                            SharePage shareItem = new SharePage("", 1, renderer);
                            EvalContext previewArgs = SharePreviewActivity.pendingSpec;
                            List shareItems = com.bumptech.glide.c_2.H(shareItem);
                            // Opens the preview with a single page holding the rendered snapshot,
                            // passing the add-widget link alongside it.
                            ThemeSettings.openSharePreview(context1, new EvalContext(8, shareItems, link));
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 3: {
                    DashItem dashItemB = (DashItem) this.target;
                    Board board = (Board) this.second;
                    DashBoardController dashBoardController2 = (DashBoardController) this.first;
                    DashboardStore dashboardStore = DashboardStore.INSTANCE;
                    String str7 = dashItemB.itemId();
                    String boardId = board.boardId;
                    Intrinsics.checkNotNullParameter(str7, "bid");
                    // All store reads and writes happen under DashboardStore.lock. The item key is
                    // invalidated even when the target board turns out to be unknown and nothing
                    // is moved.
                    synchronized (DashboardStore.lock) {
                        Context applicationContext = DashboardStore.appContext;
                        if (applicationContext != null) {
                            SyncTracker.markDirty(applicationContext, "item:".concat(str7));
                        }
                        SyncClient boards = dashboardStore.loadState();
                        // target board
                        BoardConfig boardConfig = null;
                        for (Object next : (ArrayList) boards.state) {
                            if (((BoardConfig) next).id.equals(boardId)) {
                                boardConfig = (BoardConfig) next;
                                break;
                            }
                        }
                        // An unknown target board id skips the move entirely.
                        if (boardConfig != null) {
                            // board that currently holds the item
                            BoardConfig boardConfig3 = null;
                            for (Object next : (ArrayList) boards.state) {
                                BoardConfig boardConfig2 = (BoardConfig) next;
                                boolean z = false;
                                for (Object next2 : boardConfig2.items) {
                                    if (Intrinsics.areEqual(((DashItem) next2).itemId(), str7)) {
                                        z = true;
                                        break;
                                    }
                                }
                                if (z) {
                                    boardConfig3 = boardConfig2;
                                    break;
                                }
                            }
                            // Nothing is written when the item is already on the target board or
                            // is on no board.
                            if (boardConfig3 != null && !boardConfig3.id.equals(boardConfig.id)) {
                                Context applicationContext2 = DashboardStore.appContext;
                                if (applicationContext2 != null) {
                                    // Both the source and the target board are marked dirty, in
                                    // addition to the item key marked above.
                                    SyncTracker.markDirty(applicationContext2, "board:" + boardConfig3.id);
                                    Context applicationContext3 = DashboardStore.appContext;
                                    if (applicationContext3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("appCtx");
                                        throw null;
                                    }
                                    SyncTracker.markDirty(applicationContext3, "board:" + boardConfig.id);
                                }
                                DashItem dashItem = null;
                                for (Object next3 : boardConfig3.items) {
                                    if (Intrinsics.areEqual(((DashItem) next3).itemId(), str7)) {
                                        dashItem = (DashItem) next3;
                                        break;
                                    }
                                }
                                if (dashItem == null) {
                                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                }
                                // The item is removed from its source board and renumbered there.
                                // A copy is then inserted at index 0 of the target board, which is
                                // renumbered in turn, and the whole state is written once.
                                boardConfig3.items.remove(dashItem);
                                DashboardStore store2 = DashboardStore.INSTANCE;
                                DashboardStore.renumberItems(boardConfig3);
                                boardConfig.items.add(0, DashItem.copy(dashItem, null, null, null, 15));
                                DashboardStore.renumberItems(boardConfig);
                                DashboardStore.writeState(boards, true);
                            }
                        }
                    }
                    // The controller's own list and adapter are updated after the lock is
                    // released, and whether or not the store moved anything. The item is removed
                    // only if it is still present in the list.
                    int iIndexOf = dashBoardController2.items.indexOf(dashItemB);
                    if (iIndexOf >= 0) {
                        dashBoardController2.items.remove(iIndexOf);
                        h0.E_2 adapterHolder = dashBoardController2.adapter;
                        if (adapterHolder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                        adapterHolder.a.e(iIndexOf);
                    }
                    // Refreshes the board, switches to the target board and gives success haptic
                    // feedback.
                    dashBoardController2.refresh();
                    dashBoardController2.boardHost.selectBoard(board.boardId);
                    ExpiryBase.haptic(HapticType.SUCCESS);
                    return Unit.INSTANCE;
                }
                case 4: {
                    Activity context = ((DashBoardController) this.target).activity;
                    U4.o_2 pattern = FeedbackTarget.NAME_PATTERN;
                    BundleInfo bundleMeta = (BundleInfo) this.second;
                    // Opens a bug report whose target key is built from the bundle id and a value
                    // derived from the path string in first.
                    AppHelper.openReport(context, "bug",
                            WidgetHelpers.targetKey(bundleMeta.bundleId, U4.r_2.X0((String) this.first, "/", "")), null, 16);
                    return Unit.INSTANCE;
                }
                case 5: {
                    Ref.BooleanRef boolean1 = (Ref.BooleanRef) this.second;
                    Ref.ObjectRef handler1 = (Ref.ObjectRef) this.first;
                    Activity context2 = (Activity) this.target;
                    // Hops to the UI thread to run action kind 13 with the flag, the handler
                    // reference and the activity.
                    context2.runOnUiThread(new ActionRunnable(boolean1, handler1, context2, 13));
                    return Unit.INSTANCE;
                }
                case 6: {
                    ((InstallActivity) this.target).startInstall((BundleMeta2) this.second, (byte[]) this.first);
                    return Unit.INSTANCE;
                }
                case 7: {
                    TextView textView = (TextView) this.target;
                    // Disabling the button and dimming it to 40% blocks repeat taps while the
                    // session check runs.
                    textView.setEnabled(false);
                    textView.setAlpha(0.4f);
                    AuthSession authSession2 = AuthSession.INSTANCE;
                    ReportTask shotAndRecordStartReport = (ReportTask) this.first;
                    SessionCallback sessionCallback = new SessionCallback(3, shotAndRecordStartReport);
                    Activity context3 = (Activity) this.second;
                    Intrinsics.checkNotNullParameter(context3, "ctx");
                    Context applicationContext3 = context3.getApplicationContext();
                    // Prefers the application context and falls back to the activity when none is
                    // returned.
                    Context contextRequireNonNull = applicationContext3 != null ? applicationContext3 : context3;
                    Looper mainLooper2 = contextRequireNonNull.getMainLooper();
                    Handler mainHandler = new Handler(mainLooper2);

                    String sessionId = AuthSession.getJwt(contextRequireNonNull);

                    String sessionKey = AuthSession.getRefreshToken(contextRequireNonNull);

                    AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                    ActionRunnable task = new ActionRunnable(atomicBoolean, contextRequireNonNull, sessionCallback, 6);

                    // With no JWT stored, the task runs immediately. Otherwise it is scheduled
                    // 3000 ms out while MultiTask runs in the background with the JWT, the refresh
                    // token, the shared flag, the handler and the same task.
                    if (sessionId == null || ((CharSequence) sessionId).length() == 0) {
                        mainHandler.post(task);
                    } else {
                        mainHandler.postDelayed(task, 3000L);
                        com.bumptech.glide.d_2.B0(31, new MultiTask(sessionId, sessionKey, atomicBoolean, mainHandler, task), null);
                    }
                    return Unit.INSTANCE;
                }
                case 8: {
                    String str2 = (String) this.first;
                    // Uri.encode escapes the session id, so "a/b" becomes "a%2Fb" and stays a
                    // single path segment.
                    String path = A0.t_2.p("/auth/sessions/", Uri.encode(str2), "/revoke");
                    JSONObject jsonObject2 = new JSONObject();
                    Context context8 = (Context) this.target;
                    // The revoke call retries with auth as needed; only its status code is used,
                    // and the body is ignored.
                    Pair pair2 = ApiClient.requestWithAuthRetry(context8, "POST", path, jsonObject2);
                    int iIntValue2 = ((Number) pair2.getFirst()).intValue();
                    Handler handler2 = new Handler(context8.getMainLooper());
                    // Delivers the status code to the UI action on the main thread through
                    // UiTaskRunnable kind 3.
                    handler2.post(new UiTaskRunnable((TaskUiAction) this.second, iIntValue2, 3));
                    return Unit.INSTANCE;
                }
                case 9: {
                    LiveResult liveResult = (LiveResult) this.first;
                    RenderedCard rendered = (RenderedCard) this.target;
                    CardCellView cell = (CardCellView) this.second;
                    TextProvider st2 = liveResult.state;
                    // A rendered card replaces the image, hit regions and scene size, and loading
                    // follows whether the result came from data.
                    if (rendered != null) {
                        cell.imageView.setImageBitmap(rendered.bitmap);
                        cell.hitRegions = rendered.hits;
                        cell.specWidth = rendered.sceneW;
                        cell.specHeight = rendered.sceneH;
                        cell.loading = liveResult.fromData;
                    } else if (!(st2 instanceof StaleStatus) && !(st2 instanceof NeedsCredential) && !(st2 instanceof PausedState)) {
                        cell.imageView.setImageBitmap(null);
                        cell.loading = false;
                        cell.hitRegions = y4.s_2.a;
                        cell.specWidth = 0.0;
                        cell.specHeight = 0.0;
                    }
                    // The host state is always stored, and the listener is notified when one is
                    // set, including when nothing was rendered.
                    cell.hostState = st2;
                    Function1 onHostState = cell.getOnHostState();
                    if (onHostState != null) {
                        onHostState.invoke(st2);
                    }
                    return Unit.INSTANCE;
                }
                case 10: {
                    byte[] bArrF1 = SyncActivity.keyBytes;
                    SyncActivity syncActivity4 = (SyncActivity) this.target;
                    syncActivity4.getClass();
                    DeviceInfo deviceInfo = (DeviceInfo) this.second;
                    String deviceName = (String) this.first;
                    // Shows a confirmation first; the device switch in SwitchLambda kind 11 runs
                    // only through that callback.
                    AppHelper.confirmThen(syncActivity4, 560, null, new SwitchLambda(syncActivity4, deviceInfo, deviceName, 11), 12);
                    return Unit.INSTANCE;
                }
                case 11: {
                    byte[] bArrF2 = SyncActivity.keyBytes;
                    ((Ref.BooleanRef) this.target).element = false;
                    Ref.ObjectRef objectRef = (Ref.ObjectRef) this.second;
                    Runnable runnable = (Runnable) objectRef.element;
                    if (runnable != null) {
                        ((SyncActivity) this.first).mainHandler.removeCallbacks(runnable);
                    }
                    // Nulling the reference makes a repeated call find nothing and skip
                    // removeCallbacks.
                    objectRef.element = null;
                    return Unit.INSTANCE;
                }
                case 12: {
                    EditText editText = (EditText) this.target;
                    SyncActivity syncActivity5 = (SyncActivity) this.second;
                    byte[] bArrF3 = SyncActivity.keyBytes;
                    byte[] recoveryKey;
                    try {
                        SecureRandom random = CryptoUtil.random;
                        // Decodes the typed recovery code into key bytes; only a MessageException
                        // is handled here.
                        recoveryKey = CryptoUtil.decodeRecoveryCode(editText.getText().toString());
                    } catch (MessageException decodeError) {
                        // A checksum failure shows the "wrong code" message; any other decode
                        // message shows "invalid code". The dialog stays open so the user can
                        // retry.
                        String messageKey = Intrinsics.areEqual(decodeError.message, "sync_recovery_checksum")
                                ? "sync.rcWrong" : "sync.rcInvalid";
                        syncActivity5.getClass();
                        ExpiryBase.showToast(syncActivity5, StringResources.getString(syncActivity5, messageKey), MessageLevel.ERROR);
                        return Unit.INSTANCE;
                    }

                    ((FormViewBuilder) this.first).dismiss.invoke();
                    syncActivity5.restoreWithKey(recoveryKey);

                    return Unit.INSTANCE;
                }
                case 13: {
                    byte[] bArrF4 = SyncActivity.keyBytes;
                    ((SyncActivity) this.target).finishPairing((String) this.first, (byte[]) this.second);
                    return Unit.INSTANCE;
                }
                case 14: {
                    TemplateInstallActivity ti = (TemplateInstallActivity) this.target;
                    // Items can be added only in the preview phase and while the activity is not
                    // busy; otherwise the tap is ignored.
                    if (ti.viewMode == InstallPhase.PREVIEW && !ti.busy) {
                        String str22 = (String) this.first;
                        Log.i("XBAIBOARD", "add near " + str22);
                        ArrayList draftItems = ((BundleConfig) this.second).items;
                        java.util.Map emptyParams = y4.t_2.a;
                        // Appends a new item reference for the id in first to the draft, then
                        // rebuilds the preview.
                        draftItems.add(new ItemRef(str22, emptyParams));
                        TemplateInstallActivity.rebuild(ti, false, null, 2);
                    }
                    return Unit.INSTANCE;
                }
                case 15: {
                    WeakReference instanceRef = TemplateInstallActivity.instanceRef;
                    Ref.ObjectRef computeIdRunnable = (Ref.ObjectRef) this.target;
                    // The function stored in the ref computes a slot index when this runs; a
                    // negative index yields no key and changes nothing.
                    int iIntValue3 = ((Number) ((Function0) computeIdRunnable.element).invoke()).intValue();
                    TemplateInstallActivity tia = (TemplateInstallActivity) this.second;
                    String strN0 = iIntValue3 >= 0 ? tia.slotKey(iIntValue3) : null;
                    if (strN0 != null) {
                        HashMap map2 = tia.statuses;
                        StatusRow status = (StatusRow) this.first;
                        // Resets the slot to "checking" and carries over the previous try count,
                        // or 0 when there was no prior status. The key is also removed from the
                        // pending set.
                        map2.put(strN0, new StatusRow("checking", status != null ? status.tries : 0));
                        tia.pendingKeys.remove(strN0);
                    }
                    return Unit.INSTANCE;
                }
                case 16: {
                    Activity context4 = (Activity) this.target;
                    Context applicationContext4 = context4.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext4, "getApplicationContext(...)");
                    JobStore.JobInstance it4 = (JobStore.JobInstance) this.second;
                    String str24 = it4.getId();
                    Intrinsics.checkNotNullParameter(str24, "instanceId");
                    Type instancesType = JobStore.instancesType;
                    // The arming must be read before the instance is removed, so that each of its
                    // scheduled fires can be cancelled.
                    JobStore.StaticArming staticArming = JobStore.getArming(str24);
                    if (staticArming != null) {
                        Iterable fires = staticArming.getFires();
                        if (fires != null) {
                            for (JobStore.StaticFire fire : (Iterable<JobStore.StaticFire>) fires) {
                                AppHelper.cancelFire(fire.getAt(), applicationContext4, str24);
                            }
                        }
                    }
                    Type instancesType2 = JobStore.instancesType;
                    // After removal, the remaining jobs are rescheduled, and the sheet is
                    // dismissed last.
                    JobStore.removeInstance(str24);
                    AppHelper.INSTANCE.rescheduleJobs(applicationContext4);
                    ((FormViewBuilder) this.first).dismiss.invoke();
                    return Unit.INSTANCE;
                }
                case 17: {
                    CredentialSheet credentialSheet2 = (CredentialSheet) this.target;
                    // The sheet closes before authorization starts, and the authorization runs on
                    // the sheet's activity.
                    credentialSheet2.dismiss();
                    OAuthClient oauthClient = OAuthClient.INSTANCE;
                    CredentialEntry entry2 = (CredentialEntry) this.second;
                    CredentialPreset preset2 = (CredentialPreset) this.first;
                    XBCredentialsActivity activity2 = credentialSheet2.activity;
                    Intrinsics.checkNotNullParameter(activity2, "ctx");
                    // Wraps the entry's credential id for the OAuth flow started with the preset
                    // in first.
                    CredentialId id2 = new CredentialId(entry2.getCredId());
                    oauthClient.startAuthorization(activity2, preset2, id2);
                    return Unit.INSTANCE;
                }
                case 18: {
                    CredentialSheet credentialSheet = (CredentialSheet) this.second;

                    CredentialEntry entry = (CredentialEntry) this.target;
                    ArrayList listListPeers = CredentialStore.bindingsFor(entry.getCredId());
                    ArrayList arrayList = new ArrayList();
                    Iterator peerIterator = listListPeers.iterator();
                    // Collects the display name of each bundle bound to this credential; bindings
                    // whose bundle is not found are skipped.
                    while (peerIterator.hasNext()) {
                        String pairBundleLabel = (String) ((x4.f_2) peerIterator.next()).a;
                        Gson gsonE2 = BundleRepo.gson;
                        BundleInfo item2 = BundleRepo.findBundle(pairBundleLabel);
                        String strP = item2 != null ? ExpiryBase.bundleName(item2, credentialSheet.activity) : null;
                        if (strP != null) {
                            arrayList.add(strP);
                        }
                    }
                    List distinctNames = y4.k_2.i0(arrayList);

                    // With no bound bundles, the warning is the base text alone. Otherwise the
                    // names follow on a new line, joined with "、", for example "base\nA、B".
                    String deleteWarning = distinctNames.isEmpty()
                            ? StringResources.getString(credentialSheet.activity, "cred.deleteWarn")
                            : org.bouncycastle.jcajce.provider.digest.a_2.d(StringResources.getString(credentialSheet.activity, "cred.deleteWarn"),
                            "\n", y4.k_2.s0(distinctNames, "、", null, null, null, 62));

                    credentialSheet.dismiss();

                    Handler dialogHandler = DialogViewsKt.mainHandler;
                    XBCredentialsActivity activity = credentialSheet.activity;

                    String str8 = StringResources.getString(activity, "cred.delete");
                    String deleteTitle = StringResources.getString(activity, "cred.delete");
                    String label = entry.getLabel();

                    // The title is the delete label followed by a space and the credential's
                    // label.
                    String str9 = org.bouncycastle.jcajce.provider.digest.a_2.d(deleteTitle, " ", label);

                    String str10 = StringResources.getString(activity, "cred.cancel");

                    XBCredentialsActivity runnable2 = (XBCredentialsActivity) this.first;

                    // The confirm button reuses the delete label and the cancel button uses the
                    // cancel label. CredentialAction carries the entry and the activity taken from
                    // first.
                    DialogViewsKt.showConfirmDialog(activity, str9, deleteWarning, str10, str8,
                            true, false, null, false, null, null,
                            new CredentialAction(entry, runnable2), 1984);

                    return Unit.INSTANCE;
                }
                case 19: {
                    XPage page = (XPage) this.target;
                    // With a page, a StoreSuspendJob is launched in the activity's coroutine
                    // scope. Without one, the bridge's web view is reloaded if both the bridge and
                    // the view exist.
                    if (page != null) {
                        X4.B_2.v(((XForResultPageActivity) this.second).coroutineScope, null, new StoreSuspendJob(page), 3);
                    } else {
                        int i = XForResultPageActivity.DEFAULT_FLAG;

                        XBridgeWebHost bridge = (XBridgeWebHost) this.first;
                        if (bridge != null) {
                            WebView webView = bridge.webView;
                            if (webView != null) {
                                webView.reload();
                            }
                        }
                    }

                    return Unit.INSTANCE;
                }
                default: {
                    ((Function0) this.target).invoke();
                    Gson bundleRepoGson = BundleRepo.gson;
                    BundleInfo hit = BundleRepo.findBundle((String) this.first);
                    // Opens home for the bundle id in first only when the repo finds it; unknown
                    // ids do nothing more.
                    if (hit != null) {
                        Gson navGson = HomeNavigator.jsonParser;
                        HomeNavigator.openHome((Activity) this.second, hit, "");
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Rethrowing through sneakyThrow keeps the original exception type, checked ones
            // included, even though invoke() declares none.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it never fails and the throwable leaves as is. Returning
        // RuntimeException lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
