/*
 * Applies one change, for the job instance it was created with, to a map keyed by job id. Kind 0
 * stores the instance, kind 1 removes its id, and any other kind merges it with the entry already
 * stored under that id and then stores it. The map is changed in place and Unit is returned.
 */
package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class JobMapUpdate implements Function1 {
    public final int kind;
    public final JobStore.JobInstance instance;

    public JobMapUpdate(JobStore.JobInstance jobInstance, int kind) {
        this.kind = kind;
        this.instance = jobInstance;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        JobStore.JobInstance target = this.instance;
        int kind2 = this.kind;
        LinkedHashMap m = (LinkedHashMap) obj;
        switch (kind2) {
            case 0: {
                Intrinsics.checkNotNullParameter(m, "m");
                m.put(target.getId(), target);
                return unit;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(m, "it");
                m.remove(target.getId());
                return unit;
            }
            default: {
                Intrinsics.checkNotNullParameter(m, "m");
                // Merge rules: createdAt always comes from the existing entry. originDevice comes
                // from the existing entry, or from the current device id when that entry has none.
                // deliver is copied only when the new value is empty, so an existing "push"
                // survives an incoming "".
                JobStore.JobInstance existing = (JobStore.JobInstance) m.get(target.getId());
                if (existing != null) {
                    target.setCreatedAt(existing.getCreatedAt());
                }
                if (existing != null) {
                    String str = existing.getOriginDevice();
                    if (str == null) {
                        SyncManager syncManager = SyncManager.INSTANCE;
                        str = SyncManager.currentDeviceId();
                    }
                    target.setOriginDevice(str);
                    if (target.getDeliver().length() == 0) {
                        target.setDeliver(existing.getDeliver());
                    }
                } else if (target.getOriginDevice() == null) {
                    SyncManager syncManager2 = SyncManager.INSTANCE;
                    target.setOriginDevice(SyncManager.currentDeviceId());
                }
                m.put(target.getId(), target);
                return unit;
            }
        }
    }
}
