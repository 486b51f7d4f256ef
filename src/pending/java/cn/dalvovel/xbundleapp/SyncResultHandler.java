package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class SyncResultHandler implements L4.l_2 {
    public final M4.m_2 stateRef;
    public final SyncActivity activity;
    public final TaskUiAction handler;
    public final M4.r_2 prev;
    public final M4.r_2 cur;
    public final FormViewBuilder scope;
    public final byte[] payload;
    public final String pairId;

    public SyncResultHandler(String pairId, byte[] payload, M4.m_2 stateRef, SyncActivity activity, TaskUiAction handler, M4.r_2 prev, M4.r_2 cur, FormViewBuilder scope) {
        this.pairId = pairId;
        this.payload = payload;
        this.stateRef = stateRef;
        this.activity = activity;
        this.handler = handler;
        this.prev = prev;
        this.cur = cur;
        this.scope = scope;
    }

    @Override
    public Object g(Object p1) {
        x4.h result = (x4.h) p1;
        M4.m_2 stateRef = this.stateRef;
        SyncActivity activity = this.activity;
        // Results that arrive after the activity is no longer active are dropped, including
        // errors.
        if (SyncActivity.isStillActive(stateRef, activity)) {
            Object value = result.a;
            Throwable error = x4.h.a(value);
            TaskUiAction handler = this.handler;
            // A non-null value from x4.h.a goes to handler.g; only otherwise is the value cast to
            // DeviceList.
            if (error == null) {
                Object devices = ((DeviceList) value).devices;
                ArrayList visible = new ArrayList<>();
                Iterator iterator = ((Iterable) devices).iterator();
                while (iterator.hasNext()) {
                    Object device = iterator.next();
                    // Hidden devices are excluded before ids are collected, and duplicate ids
                    // collapse in the Set.
                    if (!((DeviceInfo) device).hidden) {
                        visible.add(device);
                    }
                }
                ArrayList ids = new ArrayList<>(y4.m_2.a0(visible, 10));
                for (DeviceInfo device : (ArrayList<DeviceInfo>) visible) {
                    ids.add(device.id);
                }
                Set idSet = y4.k_2.N0(ids);
                JoinPollContinuation poll = new JoinPollContinuation(this.prev, activity, stateRef, handler, this.cur, this.scope, idSet);
                // poll gets the visible ids and is passed to SyncManager.launch together with the
                // job built from pairId and payload.
                SyncManager.launch(poll, new EncryptAndStoreJob(this.pairId, this.payload, null));
            } else {
                handler.g(error);
            }
        }

        return x4.u_2.a;
    }
}
