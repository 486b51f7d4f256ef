package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.ResultCallback;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlinx.coroutines.CompletableDeferred;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import org.bouncycastle.jcajce.provider.digest.a_2;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import com.journeyapps.barcodescanner.BarcodeView;
import source.KeyedValues;

// One callback class; kind selects which of the bundled callbacks runs on target.
public final class CallbackDispatcher implements Function1 {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public CallbackDispatcher(CallbackDispatcher target, SyncScanActivity activity) {
        this.kind = 15;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                String str = (String) obj;
                return str + '\u0001' + y4.w_2.C0(str, (LinkedHashMap) this.target);
            case 1:
                String str3 = (String) obj;
                Intrinsics.checkNotNullParameter(str3, "k");
                return str3 + '\u0001' + y4.w_2.C0(str3, (Map) ((ItemRef) this.target).params);
            case 2:
                LoadResult result = (LoadResult) obj;
                Intrinsics.checkNotNullParameter(result, "r");
                boolean z = result.detail != null;
                AccountInfo2 accountInfo2 = result.info;
                int size = accountInfo2 != null ? accountInfo2.entries.size() : -1;
                Boolean valueOf = Boolean.valueOf(result.ok);
                Log.i("XBAIBOARD", "wish submit ok=" + valueOf + " err=" + result.err + " id=" + z + " near=" + size);
                ((ResultCallback) this.target).invoke(valueOf, accountInfo2);
                return Unit.INSTANCE;
            case 3:
                Pair pair = (Pair) obj;
                Intrinsics.checkNotNullParameter(pair, "<destruct>");
                String first = (String) pair.getFirst();
                String second = (String) pair.getSecond();
                return (String) ((EntryFormatter) this.target).format(first, second);
            case 4:
                ((CompletableDeferred) this.target).complete(obj);
                return Unit.INSTANCE;
            case 5:
                int code = ((Integer) obj).intValue();
                int backupFlag = BackupRestoreActivity.classFlag;
                BackupRestoreActivity backupRestoreActivity = (BackupRestoreActivity) this.target;
                backupRestoreActivity.cardEnabled = code == 1;
                backupRestoreActivity.refreshCardToggle();
                return Unit.INSTANCE;
            case 6:
                String error = (String) obj;
                int editorFlag = ConnectEditorActivity.classFlag;
                ConnectEditorActivity connectEditorActivity = (ConnectEditorActivity) this.target;
                if (!connectEditorActivity.isFinishing() && !connectEditorActivity.isDestroyed()) {
                    connectEditorActivity.connecting = false;
                    TextView connectBtn = connectEditorActivity.connectBtn;
                    if (connectBtn == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("connectBtn");
                        throw null;
                    }
                    connectBtn.setText(StringResources.get(connectEditorActivity, "editor.connect"));
                    View connectBtnView = connectEditorActivity.connectBtn;
                    if (connectBtnView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("connectBtn");
                        throw null;
                    }
                    connectBtnView.setAlpha(1.0f);
                    if (error == null) {
                        connectEditorActivity.setResult(-1);
                        connectEditorActivity.finish();
                    } else {
                        ExpiryBase.showDialog(connectEditorActivity, StringResources.get(connectEditorActivity, "editor.connectFailed"), error, null, 24);
                    }
                }
                return Unit.INSTANCE;
            case 7:
                Reference reference = (WeakReference) obj;
                Intrinsics.checkNotNullParameter(reference, "it");
                return reference.get() == null || reference.get() == (View) this.target;
            case 8:
                View view = (View) obj;
                Intrinsics.checkNotNullParameter(view, "v");
                ViewBinder viewBinder = (ViewBinder) this.target;
                viewBinder.clear();
                viewBinder.bind(view);
                return Unit.INSTANCE;
            case 9:
                KeyedItem keyedItem = (KeyedItem) obj;
                Intrinsics.checkNotNullParameter(keyedItem, "it");
                return ((HashSet) this.target).contains(keyedItem.key());
            case 10:
                boolean enabled = ((Boolean) obj).booleanValue();
                FilterPanel filterPanel = (FilterPanel) this.target;
                filterPanel.enabled = enabled;
                filterPanel.query = "";
                filterPanel.refresh();
                return Unit.INSTANCE;
            case 11:
                Map response = (Map) obj;
                Intrinsics.checkNotNullParameter(response, "r");
                XBridgeWebHost xBridgeWebHost = (XBridgeWebHost) this.target;
                xBridgeWebHost.activity.runOnUiThread(new MessageDispatchTask(xBridgeWebHost, response, 0));
                return Unit.INSTANCE;
            case 12:
                JobStore.JobRunState runState = (JobStore.JobRunState) obj;
                Intrinsics.checkNotNullParameter(runState, "s");
                runState.setRecipe(((RecipeOutcome) this.target).item);
                return Unit.INSTANCE;
            case 13:
                ArrayList<JobStore.AlertHistoryEntry> list = (ArrayList) obj;
                Intrinsics.checkNotNullParameter(list, "list");
                JobStore.AlertHistoryEntry alertHistoryEntry = (JobStore.AlertHistoryEntry) this.target;
                boolean z3 = false;
                if (alertHistoryEntry.getId().length() > 0 && (!list.isEmpty())) {
                    Iterator<JobStore.AlertHistoryEntry> it7 = list.iterator();
                    while (true) {
                        if (!it7.hasNext()) {
                            break;
                        } else if (Intrinsics.areEqual(it7.next().getId(), alertHistoryEntry.getId())) {
                            z3 = true;
                            break;
                        }
                    }
                    if (z3) {
                        return Unit.INSTANCE;
                    }
                }
                list.add(0, alertHistoryEntry);
                if (list.size() > 1) {
                    CollectionsKt.sortWith(list, (a, b) -> Long.compare(((JobStore.AlertHistoryEntry) b).getFiredAt(), ((JobStore.AlertHistoryEntry) a).getFiredAt()));
                }
                // Keeps at most 50 entries per bundle and 500 entries overall.
                HashMap countPerBundle = new HashMap();
                ArrayList<JobStore.AlertHistoryEntry> kept = new ArrayList<>();
                Iterator<JobStore.AlertHistoryEntry> it8 = list.iterator();
                Intrinsics.checkNotNullExpressionValue(it8, "iterator(...)");
                while (it8.hasNext()) {
                    Object next = it8.next();
                    Intrinsics.checkNotNullExpressionValue(next, "next(...)");
                    JobStore.AlertHistoryEntry alertHistoryEntry2 = (JobStore.AlertHistoryEntry) next;
                    int i = 0;
                    Integer num = (Integer) countPerBundle.get(alertHistoryEntry2.getBundleKey());
                    if (num != null) {
                        i = num.intValue();
                    }
                    if (i < 50) {
                        countPerBundle.put(alertHistoryEntry2.getBundleKey(), Integer.valueOf(i + 1));
                        kept.add(alertHistoryEntry2);
                        if (kept.size() >= 500) {
                            break;
                        }
                    }
                }
                list.clear();
                list.addAll(kept);
                return Unit.INSTANCE;
            case 14:
                String url = (String) obj;
                int pageFlag = PageActivity.classFlag;
                Intrinsics.checkNotNullParameter(url, "fb");
                WebView webView2 = ((PageActivity) this.target).webView;
                if (webView2 != null) {
                    webView2.loadUrl(url);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            case 15:
                String forwarded = (String) obj;
                ((CallbackDispatcher) this.target).invoke(forwarded);
                return Unit.INSTANCE;
            case 16:
                JobStore.JobRunState st2 = (JobStore.JobRunState) obj;
                Intrinsics.checkNotNullParameter(st2, "st");
                st2.setLastFiredAt(((JobStore.StaticFire) this.target).getAt());
                return Unit.INSTANCE;
            case 17:
                String rawKey = (String) obj;
                LinkedHashMap jsonEntries = JsonText.entries;
                Intrinsics.checkNotNull(rawKey);
                return a_2.d(JsonText.quoteKey(rawKey), ":", JsonText.encodeValue(((KeyedValues) this.target).lookup(rawKey)));
            case 18:
                String scanError = (String) obj;
                SyncScanActivity syncScanActivity = (SyncScanActivity) this.target;
                if (scanError == null) {
                    int scanFlag = SyncScanActivity.classFlag;
                    syncScanActivity.setResult(-1, new Intent().putExtra("editorConnected", true));
                    syncScanActivity.finish();
                } else {
                    syncScanActivity.scanHandled = false;
                    BarcodeView scanner = syncScanActivity.barcodeView;
                    if (scanner != null) {
                        scanner.resume();
                    }
                    ExpiryBase.showDialog(syncScanActivity, StringResources.get(syncScanActivity, "editor.connectFailed"), scanError, null, 24);
                }
                return Unit.INSTANCE;
            case 19:
                String paramKey = (String) obj;
                WeakReference installRef = TemplateInstallActivity.currentRef;
                Intrinsics.checkNotNullParameter(paramKey, "k");
                return paramKey + '\u0001' + y4.w_2.C0(paramKey, ((CheckedResult) this.target).params);
            case 20:
                CheckedResult checkedResult = (CheckedResult) obj;
                WeakReference installRef2 = TemplateInstallActivity.currentRef;
                Intrinsics.checkNotNullParameter(checkedResult, "it");
                String str4 = !((TemplateInstallActivity) this.target).isAllowed(checkedResult) ? "(off)" : "";
                return a_2.g(new StringBuilder(), checkedResult.ref, str4);
            case 21:
                Target other = (Target) obj;
                Intrinsics.checkNotNullParameter(other, "it");
                return !Intrinsics.areEqual(other.bid, ((Target) this.target).bid);
            case 22:
                String bid = (String) obj;
                Intrinsics.checkNotNullParameter(bid, "bid");
                ZoomPreviewController zoomPreviewController = (ZoomPreviewController) this.target;
                if (bid.equals(zoomPreviewController.focusedId) && zoomPreviewController.zoomContainer != null) {
                    zoomPreviewController.refreshZoom();
                }
                return Unit.INSTANCE;
            case 23:
                boolean visible = ((Boolean) obj).booleanValue();
                int configFlag = WidgetConfigActivity.classFlag;
                int powerFlag = WidgetPowerActivity.classFlag;
                TextView textView = null;
                View powerGuideLayout = ((WidgetConfigActivity) this.target).powerGuideLayout;
                Object tag;
                if (powerGuideLayout != null) {
                    tag = powerGuideLayout.getTag();
                } else {
                    tag = null;
                }
                if (tag instanceof TextView) {
                    textView = (TextView) tag;
                }
                if (textView != null) {
                    ThemeColors.applyEnabled(textView, visible);
                }
                return Unit.INSTANCE;
            case 24:
                ((Ref.BooleanRef) this.target).element = ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 25:
                NetResponse netResponse = (NetResponse) obj;
                Intrinsics.checkNotNullParameter(netResponse, "r");
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(19, (ResponseHost) this.target, netResponse));
                return Unit.INSTANCE;
            case 26:
                RestoreOutcome outcome = (RestoreOutcome) obj;
                Intrinsics.checkNotNullParameter(outcome, "o");
                ProPurchasePanel purchaseController = (ProPurchasePanel) this.target;
                purchaseController.setLoading(false);
                int ordinal = outcome.ordinal();
                Activity activity = purchaseController.activity;
                if (ordinal == 0) {
                    ExpiryBase.showToast(activity, StringResources.get(activity, "pro.buy.restored"), MessageLevel.SUCCESS);
                } else if (ordinal == 1) {
                    ExpiryBase.showToast(activity, StringResources.get(activity, "pro.buy.nothingToRestore"), MessageLevel.INFO);
                } else if (ordinal == 2) {
                    String otherAccount = StringResources.get(activity, "pro.buy.otherAccount");
                    if (!activity.isDestroyed()) {
                        ExpiryBase.showDialog(activity, null, otherAccount, StringResources.get(activity, "common.gotIt"), 18);
                    }
                } else if (ordinal == 3) {
                    AppHelper.openLogin(12, null, activity, true);
                } else if (ordinal == 4) {
                    WechatPayManager paymentSupport = WechatPayManager.INSTANCE;
                    List channels = PurchaseOrderParser.productIds;
                    ExpiryBase.showToast(activity, StringResources.get(activity, "pro.wx.checkUnavailable"), MessageLevel.INFO);
                } else if (ordinal == 5) {
                    ExpiryBase.showToast(activity, StringResources.get(activity, "pro.buy.failed"), MessageLevel.ERROR);
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                ProActivityTask2 listener = purchaseController.paywallState;
                if (listener != null) {
                    listener.a();
                }
                return Unit.INSTANCE;
            case 27:
                String scopeKey = (String) obj;
                Intrinsics.checkNotNullParameter(scopeKey, "k");
                return a_2.d(scopeKey, ":", ExpiryBase.toText(((ResourceNode) this.target).readScope.get(scopeKey)));
            default:
                String title = (String) obj;
                XPageHostActivity xPageHostActivity = (XPageHostActivity) this.target;
                xPageHostActivity.navTitle = title;
                TopBarView topBarView = xPageHostActivity.titleBar;
                if (topBarView != null) {
                    topBarView.setTitle(xPageHostActivity.resolveTitle());
                }
                return Unit.INSTANCE;
        }
    }
}
