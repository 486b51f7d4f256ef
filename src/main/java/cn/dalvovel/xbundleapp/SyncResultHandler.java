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

    /** 0: the device list fetched for a pairing (the constructor below); 1: a "sync now" run's result. */
    public final int kind;

    /**
     * Kind 1, the result of the sync page's "sync now" (SyncButtonClickListener): the page follows
     * the run through SyncManager's status listeners, so the result is only logged. The target and
     * mask are not kept.
     */
    public SyncResultHandler(int kind, Object target, int mask) {
        this.kind = kind;
        this.pairId = null;
        this.payload = null;
        this.stateRef = null;
        this.activity = null;
        this.handler = null;
        this.prev = null;
        this.cur = null;
        this.scope = null;
    }

    public SyncResultHandler(String pairId, byte[] payload, M4.m_2 stateRef, SyncActivity activity, TaskUiAction handler, M4.r_2 prev, M4.r_2 cur, FormViewBuilder scope) {
        this.kind = 0;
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
        if (this.kind == 1) {
            android.util.Log.i("XBSYNC", "sync now: " + p1);
            return x4.u_2.a;
        }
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
            // SyncState.
            if (error == null) {
                Object devices = ((SyncState) value).devices;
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
                // poll gets the visible ids and is passed to SyncManager.launchSync together with the
                // job built from pairId and payload.
                SyncManager.launchSync(poll, new EncryptAndStoreJob(this.pairId, this.payload));
            } else {
                handler.g(error);
            }
        }

        return x4.u_2.a;
    }
}
