/*
 * Coroutine body that prepares to install a shared dashboard as a replica. It saves a draft and
 * asks the user to confirm when some selected bricks are not already in the local store. It then
 * fetches the share again and checks that its digest and resolved values are unchanged. When no
 * progress record exists yet, it builds one with a random id, the target board and a fresh id per
 * brick key, and writes it to a JSON file named from the share id. Each failed check throws
 * IllegalStateException, which ends the coroutine. invoke and i follow the create-then-resume
 * pattern of the coroutine base class.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.widget.HashMix;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DashboardReplicaInstaller extends E4.j_2 implements Function2<Object, Object, Object> {

    /**
     * Shared with the caller. j assigns its progress map, so the result outlives this coroutine.
     */
    public final DashboardReplica state;
    public final TemplateInstallActivity activity;

    public DashboardReplicaInstaller(DashboardReplica dashboardReplica, TemplateInstallActivity templateInstallActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.state = dashboardReplica;
        this.activity = templateInstallActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance for the given continuation and runs its body once. i ignores the
        // first argument.
        DashboardReplicaInstaller dashboardReplicaInstaller = (DashboardReplicaInstaller) i((kotlin.coroutines.Continuation) obj2, obj);
        Unit unit = Unit.INSTANCE;
        dashboardReplicaInstaller.j(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object obj) {
        return new DashboardReplicaInstaller(this.state, this.activity, continuation);
    }

    @Override
    public final Object j(Object obj) {
        // A failed previous result is rethrown before any work starts.
        ResultKt.throwOnFailure(obj);
        // True only in NEW mode. Below, it sets the create flag and makes the replica use a newly
        // generated target id.
        boolean z = this.activity.installMode == InstallPhase.NEW;
        DashboardReplica dashboardReplica = this.state;
        dashboardReplica.getClass();
        com.google.gson.Gson gson = ReplicaManager.gson;
        Context context = dashboardReplica.context;
        ReplicaManager.saveDraft(context, z);
        LinkedHashMap linkedHashMap = dashboardReplica.progress;
        // These are the string forms of the values in the saved progress map's bricks entry. With
        // no progress map, null is passed to asMap.
        Iterable values = ReplicaManager.asMap(linkedHashMap != null ? linkedHashMap.get("bricks") : null).values();
        ArrayList arrayList = new ArrayList(y4.m_2.a0(values, 10));
        for (Object obj2 : values) {
            arrayList.add(String.valueOf(obj2));
        }
        int size = dashboardReplica.selectedItems().size();
        DashboardStore dashboardStore = DashboardStore.INSTANCE;
        ArrayList allItems = DashboardStore.getAllItems();
        // Count the selected bricks that already exist locally.
        int i = 0;
        if (!allItems.isEmpty()) {
            for (DashItem item : (ArrayList<DashItem>) allItems) {
                // The ++i < 0 test only trips if the count overflows int, which ends in the helper
                // call and a throw.
                if (arrayList.contains(item.key()) && ++i < 0) {
                    y4.l_2.Y();
                    throw null;
                }
            }
        }
        // Example: 5 selected and 2 already present gives 3 to confirm. If none are new, no prompt
        // is shown.
        int i2 = size - i;
        if (i2 > 0 && !AppHelper.confirmAdd(context, i2)) {
            throw new IllegalStateException("Check failed.");
        }
        gson = ReplicaManager.gson;
        String str = dashboardReplica.shareId;
        Map requestJsonDefaults = ReplicaManager.requestJson(context, "/dashboard/share/".concat(str));
        // The share must still match the stored digest and resolved values, so a share that
        // changed after it was loaded aborts the install.
        if (!Intrinsics.areEqual(requestJsonDefaults.get("digest"), dashboardReplica.data.get("digest")) || !Intrinsics.areEqual(requestJsonDefaults.get("resolved"), dashboardReplica.resolved)) {
            throw new IllegalStateException("Check failed.");
        }
        // Only the first run creates the progress record. A later run with progress already set
        // goes straight to the return.
        if (dashboardReplica.progress == null) {
            String str2 = dashboardReplica.boardId;
            if (DashboardStore.getBoard(str2) == null) {
                throw new IllegalStateException("Check failed.");
            }

            boolean empty = dashboardReplica.boardEmpty;
            // If the state expects an empty board, the board must still have no items.
            if (empty && !DashboardStore.getBoardItems(str2).isEmpty()) {
                throw new IllegalStateException("Check failed.");
            }
            ArrayList selectedItems = dashboardReplica.selectedItems();
            ArrayList arrayList2 = new ArrayList(y4.m_2.a0(selectedItems, 10));
            for (Map item : (ArrayList<Map>) selectedItems) {
                arrayList2.add(String.valueOf(item.get("key")));
            }

            gson = ReplicaManager.gson;

            byte[] bArr = new byte[24];
            new SecureRandom().nextBytes(bArr);
            // 24 random bytes encoded with flags 11 (URL_SAFE | NO_WRAP | NO_PADDING) give a
            // 32-character id.
            String id = Base64.encodeToString(bArr, 11);
            Object digest = dashboardReplica.data.get("digest");
            if (z) {
                // In NEW mode the replica targets a newly generated board id instead of the
                // existing boardId.
                str2 = DashboardStore.generateId();
            }
            // Each brick key gets a fresh random id in the replica draft.
            int capacity = y4.w_2.F0(y4.m_2.a0(arrayList2, 10));
            // The map capacity is at least 16.
            Map bricks = new LinkedHashMap(capacity < 16 ? 16 : capacity);
            for (Object key : arrayList2) {
                bricks.put(key, UUID.randomUUID().toString());
            }
            // empty is forced true in create mode whatever boardEmpty says, and complete starts
            // false.
            dashboardReplica.progress = (LinkedHashMap) y4.w_2.I0(new Pair[]{new Pair("id", id), new Pair("shareId", str), new Pair("digest", digest), new Pair("target", str2), new Pair("create", Boolean.valueOf(z)), new Pair("empty", Boolean.valueOf(z || empty)), new Pair("keys", arrayList2), new Pair("bricks", bricks), new Pair("complete", Boolean.FALSE)});
            gson = ReplicaManager.gson;
            String buildName = HashMix.buildName("dashboard-replica-", str, ".json");
            LinkedHashMap payloadMap = dashboardReplica.progress;
            Intrinsics.checkNotNull(payloadMap);
            // The file name is built from the share id, so each share id maps to one file name.
            ReplicaManager.writeJson(context, buildName, payloadMap);
        }
        return Unit.INSTANCE;
    }

}
