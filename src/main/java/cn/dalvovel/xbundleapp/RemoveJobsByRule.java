/*
 * Runs as a coroutine body that removes one bundle's stored job instances for a given rule,
 * narrowed by an optional parameter filter. e builds a fresh copy through i and runs j. j collects
 * the matches, then for each one cancels its scheduled fires, deletes it and refreshes jobs, and
 * finally logs and returns the count.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class RemoveJobsByRule extends E4.j_2 implements L4.p_2 {
    public final Context $ctx;
    public final String $bundleId;
    public final String $ruleId;
    public final AlertRemoveParams $params;

    public RemoveJobsByRule(Context context, String str, String str2, AlertRemoveParams alertRemoveParams, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$ctx = context;
        this.$bundleId = str;
        this.$ruleId = str2;
        this.$params = alertRemoveParams;
    }

    @Override
    public final Object e(Object scope, Object continuation) {
        return ((RemoveJobsByRule) i((kotlin.coroutines.Continuation) continuation, scope)).j(x4.u_2.a);
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation continuation, Object value) {
        return new RemoveJobsByRule(this.$ctx, this.$bundleId, this.$ruleId, this.$params, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        // A null or empty filter map lets every static or dynamic instance of the rule through.
        final Map map = this.$params.getParams();
        final Context context = this.$ctx;
        String str = this.$bundleId;
        final String str2 = this.$ruleId;
        Iterable iterableLoadInstances = AlertHistoryLoader.instancesOf(str);
        ArrayList arrayList = new ArrayList();
        for (Object obj2 : iterableLoadInstances) {
            JobStore.JobInstance jobInstance = (JobStore.JobInstance) obj2;
            // Only the kinds "static" and "dynamic" are considered; instances of the rule with any
            // other kind are never removed.
            if (M4.j_2.a(jobInstance.getRuleId(), str2) && (M4.j_2.a(jobInstance.getKind(), "static") || M4.j_2.a(jobInstance.getKind(), "dynamic"))) {
                Map<String, String> params = jobInstance.getParams();
                // Every filter entry must match the instance's parameter after normalization
                boolean zAll = true;
                if (map != null) {
                    Iterator it = map.entrySet().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Map.Entry entry = (Map.Entry) it.next();
                        String str3 = (String) entry.getKey();
                        Object value = entry.getValue();
                        // A filter entry rejects the instance when its params are null, lack the
                        // key, or hold a value that differs after both sides pass through
                        // RuleNormalizer.valueToString and trimWhitespace. For example, filter
                        // {dir: "up"} rejects an instance that has no dir entry.
                        if (params == null || !params.containsKey(str3) || !M4.j_2.a(RuleNormalizer.trimWhitespace(RuleNormalizer.valueToString(params.get(str3))), RuleNormalizer.trimWhitespace(RuleNormalizer.valueToString(value)))) {
                            zAll = false;
                            break;
                        }
                    }
                }
                if (zAll) {
                    arrayList.add(obj2);
                }
            }
        }
        // Deletion starts only after the scan is done, so no instance is deleted while the result
        // of instancesOf is still being iterated.
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            String instanceId = ((JobStore.JobInstance) it2.next()).getId();
            // Fires are read from the arming while the instance still exists; an instance with no
            // arming or no fires is simply deleted.
            JobStore.StaticArming staticArmingGetStaticArming = AlertHistoryLoader.getArming(instanceId);
            if (staticArmingGetStaticArming != null) {
                Iterable fires = staticArmingGetStaticArming.getFires();
                if (fires != null) {
                    Iterator it3 = fires.iterator();
                    while (it3.hasNext()) {
                        AppHelper.cancelFire(((JobStore.StaticFire) it3.next()).getAt(), context, instanceId);
                    }
                }
            }
            AlertHistoryLoader.deleteInstance(instanceId);
            // refreshJobs runs once per removed instance, and not at all when nothing matched.
            AppHelper.INSTANCE.refreshJobs(context);
        }
        int size = arrayList.size();
        Log.d("XBJOB", "remove rule=" + str2 + " filter=" + map + " n=" + size);
        return new Integer(arrayList.size());
    }
}
