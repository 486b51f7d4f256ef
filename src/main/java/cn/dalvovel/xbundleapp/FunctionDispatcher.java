package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

public final class FunctionDispatcher implements Function1 {
    public final int opcode;

    public FunctionDispatcher(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (opcode) {
                case 0:
                    return ((DashItem) obj).ref;
                case 1:
                    byte b = ((Byte) obj).byteValue();
                    return String.format("%02x", (byte) b);
                case 2:
                    String bundleId = (String) obj;
                    Intrinsics.checkNotNullParameter(bundleId, "bk");
                    Gson gson = BundleRegistry.gson;
                    return BundleRegistry.bundleVersionTag(bundleId);
                case 3:
                    JobStore.JobInstance jobInstance = (JobStore.JobInstance) obj;
                    Intrinsics.checkNotNullParameter(jobInstance, "it");
                    return Intrinsics.areEqual(jobInstance.getKind(), "dynamic") ? Integer.valueOf(0) : Integer.valueOf(1);
                case 4:
                    JobStore.JobInstance jobInstance2 = (JobStore.JobInstance) obj;
                    Intrinsics.checkNotNullParameter(jobInstance2, "it");
                    return jobInstance2.getCreatedAt();
                case 5:
                    ((Boolean) obj).booleanValue();
                    return Unit.INSTANCE;
                case 6:
                    File file = (File) obj;
                    boolean z = MainActivity.watchActive;
                    Intrinsics.checkNotNullParameter(file, "it");
                    return file.isFile();
                case 7:
                    // post the callback to the main-thread handler
                    Function0 callback = (Function0) obj;
                    Intrinsics.checkNotNullParameter(callback, "r");
                    ((Handler) PendingIdStore.queue.getValue()).post(new CallbackRunnable(callback, 4));
                    return Unit.INSTANCE;
                case 8:
                    byte b2 = ((Byte) obj).byteValue();
                    return String.format("%02x", (byte) b2);
                case 9:
                    Map.Entry entry = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(entry, "it");
                    return entry.getKey() + "=" + entry.getValue();
                case 10:
                    Intrinsics.checkNotNullParameter((String) obj, "it");
                    return new byte[]{};
                case 11:
                    return SyncUtilsKt.toJsonString((JsonElement) obj);
                case 12:
                    boolean booleanValue = ((Boolean) obj).booleanValue();
                    SyncManager syncManager = SyncManager.INSTANCE;
                    SyncManager.autoSyncEnabled = booleanValue;
                    if (booleanValue) {
                        SyncManager.ensureRefreshJob();
                        SessionState engineHolder = SyncManager.session;
                        if (engineHolder != null) {
                            SyncData syncData = engineHolder.requireEngine().state;
                            if (syncData != null && syncData.linked) {
                                X4.B_2.v(SyncManager.scope, null, new ForegroundWaiter(), 3);
                            }
                        }
                    } else {
                        SyncManager.cancelRefresh();
                    }
                    return Unit.INSTANCE;
                case 13:
                    Intrinsics.checkNotNullParameter((String) obj, "it");
                    return Unit.INSTANCE;
                case 14:
                    Map.Entry entry_2 = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(entry_2, "<destruct>");
                    return org.bouncycastle.jcajce.provider.digest.a_2.d((String) entry_2.getKey(), "\u0001", (String) entry_2.getValue());
                case 15:
                    Skip skip = (Skip) obj;
                    Intrinsics.checkNotNullParameter(skip, "it");
                    return skip.ref + ":" + skip.code;
                case 16:
                    SkippedItem skippedItem = (SkippedItem) obj;
                    Intrinsics.checkNotNullParameter(skippedItem, "it");
                    return skippedItem.ref + ":" + skippedItem.code;
                case 17:
                    byte b3 = ((Byte) obj).byteValue();
                    return String.format("%02x", (byte) b3);
                case 18:
                    byte b4 = ((Byte) obj).byteValue();
                    return String.format("%02x", (byte) b4);
                case 19:
                    byte b5 = ((Byte) obj).byteValue();
                    return String.format("%02x", (byte) b5);
                case 20:
                    Map.Entry entry_3 = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(entry_3, "it");
                    return entry_3.getKey() + "=" + entry_3.getValue();
                case 21:
                    Map.Entry e = (Map.Entry) obj;
                    Intrinsics.checkNotNullParameter(e, "e");
                    return (CharSequence) e.getValue();
                case 22:
                    TextView textView = (TextView) obj;
                    Intrinsics.checkNotNullParameter(textView, "it");
                    return Unit.INSTANCE;
                case 23:
                    Pair pair = (Pair) obj;
                    Intrinsics.checkNotNullParameter(pair, "<destruct>");
                    String key = (String) pair.getFirst();
                    String value = (String) pair.getSecond();
                    String encoded = URLEncoder.encode(value, "UTF-8");
                    Intrinsics.checkNotNullExpressionValue(encoded, "encode(...)");
                    return key + "=" + encoded;
                case 24:
                    Pair pair2 = (Pair) obj;
                    Intrinsics.checkNotNullParameter(pair2, "<destruct>");
                    String key2 = (String) pair2.getFirst();
                    String value2 = (String) pair2.getSecond();
                    String encoded2 = URLEncoder.encode(value2, "UTF-8");
                    Intrinsics.checkNotNullExpressionValue(encoded2, "encode(...)");
                    return key2 + "=" + encoded2;
                case 25:
                    byte b6 = ((Byte) obj).byteValue();
                    return String.format("%02x", (byte) b6);
                case 26:
                    Activity activity = (Activity) obj;
                    int i = XBDeviceStatusActivity.STATE_NONE;
                    Intrinsics.checkNotNullParameter(activity, "act");
                    try {
                        activity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName()));
                    } catch (Throwable th) {
                        ResultKt.createFailure(th);
                    }
                    return Unit.INSTANCE;
                case 27:
                    Activity activity2 = (Activity) obj;
                    Intrinsics.checkNotNullParameter(activity2, "act");
                    WidgetHelpers.openAppDetailsSettings(activity2);
                    return Unit.INSTANCE;
                case 28:
                    Activity activity3 = (Activity) obj;
                    Intrinsics.checkNotNullParameter(activity3, "act");
                    WidgetHelpers.openBatteryOptimizationSettings(activity3);
                    return Unit.INSTANCE;
                default:
                    Activity activity4 = (Activity) obj;
                    Intrinsics.checkNotNullParameter(activity4, "act");
                    WidgetHelpers.openAutoStartSettings(activity4);
                    return Unit.INSTANCE;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
