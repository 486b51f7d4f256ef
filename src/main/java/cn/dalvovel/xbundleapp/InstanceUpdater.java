package cn.dalvovel.xbundleapp;

import java.util.Map;

/** Puts a job instance into the instances map under its id, replacing a stored one. */
public final class InstanceUpdater implements L4.l_2 {
    public final JobStore.JobInstance instance;
    public final int kind;

    public InstanceUpdater(JobStore.JobInstance instance, int kind) {
        this.instance = instance;
        this.kind = kind;
    }

    @Override
    public Object g(Object p0) {
        ((Map) p0).put(instance.getId(), instance);
        return x4.u_2.a;
    }
}
