/*
 * Stores and reads the job data of the app as JSON files under a "jobs" folder in the app's files
 * directory: instances, static armings, run state, per-bundle prefs, daily quotas, alert history,
 * and one task-run file per bundle. Every access builds a LockedJsonFile for the file. Reads use
 * readLocked with a default factory. Writes go through readAsync with a callback object that gets
 * the parsed content. The load methods fill null fields of each parsed record with default values
 * before returning. Saves and deletes of instances and saves of prefs then post a ChangeBus key,
 * "job:<id>" or "jobprefs:<bundleKey>".
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import formconfig.model.LazyFactory;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.form.LambdaDispatch;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AlertHistoryLoader {
    /**
     * Gson type tokens that give the JSON shape of each file: tHistory is a list, tTasks maps a
     * rule id to a list of runs, and the others map a string key to one record, with LinkedHashMap
     * keeping the file's key order.
     */
    public static final Type tInstances = new TypeToken<LinkedHashMap<String, JobStore.JobInstance>>() {}.getType();
    public static final Type tPrefs = new TypeToken<LinkedHashMap<String, JobStore.JobPackagePrefs>>() {}.getType();
    public static final Type tState = new TypeToken<LinkedHashMap<String, JobStore.JobRunState>>() {}.getType();
    public static final Type tArmed = new TypeToken<LinkedHashMap<String, JobStore.StaticArming>>() {}.getType();
    public static final Type tQuota = new TypeToken<LinkedHashMap<String, JobStore.JobQuota>>() {}.getType();
    public static final Type tHistory = new TypeToken<ArrayList<JobStore.AlertHistoryEntry>>() {}.getType();
    public static final Type tTasks = new TypeToken<LinkedHashMap<String, ArrayList<JobStore.TaskRun>>>() {}.getType();

    /**
     * Passes the entry to a CallbackDispatcher run through readAsync on history.json; the entry
     * itself is not null-checked here.
     */
    public static final void appendHistory(JobStore.AlertHistoryEntry entry) {
        LockedJsonFile file = jsonFile("history.json");
        Type tHistory = AlertHistoryLoader.tHistory;
        Intrinsics.checkNotNullExpressionValue(tHistory, "tHistory");
        file.readAsync(tHistory, new LazyFactory(24), new CallbackDispatcher(13, entry)::invoke);
    }

    /**
     * Writes go to the bundle's own task file from tasksFile, not to a shared file; the rule id
     * and run are handed to the callback together.
     */
    public static final void appendTaskRun(String bundleKey, String taskRuleId, JobStore.TaskRun run) {
        Intrinsics.checkNotNullParameter(bundleKey, "bundleKey");
        Intrinsics.checkNotNullParameter(taskRuleId, "ruleId");
        LockedJsonFile file = tasksFile(bundleKey);
        Type tTasks = AlertHistoryLoader.tTasks;
        Intrinsics.checkNotNullExpressionValue(tTasks, "tTasks");
        file.readAsync(tTasks, new LazyFactory(29), new LambdaDispatch(9, taskRuleId, run)::invoke);
    }

    /**
     * The answer starts as true and is whatever QuotaUpdater has put into the shared BooleanRef by
     * the time readAsync returns, so callers see true unless the updater clears it during that
     * call.
     */
    public static final boolean tryConsumeQuota(long now, String bundleKey, String level) {
        Intrinsics.checkNotNullParameter(bundleKey, "bundleKey");
        Intrinsics.checkNotNullParameter(level, "level");
        final Ref.BooleanRef allowed = new Ref.BooleanRef();
        allowed.element = true;
        LockedJsonFile file = jsonFile("quota.json");
        Type tQuota = AlertHistoryLoader.tQuota;
        Intrinsics.checkNotNullExpressionValue(tQuota, "tQuota");
        file.readAsync(tQuota, new LazyFactory(26), new QuotaUpdater(now, bundleKey, level, allowed));
        return allowed.element;
    }

    /**
     * Each call re-reads armed.json and patches the parsed rows in place: missing fires become an
     * empty list, locale and gen become "", and level becomes "normal".
     */
    public static final Map loadArmed() {
        Object readLocked = jsonFile("armed.json").readLocked(tArmed, new LazyFactory(15));

        for (Map.Entry<String, JobStore.StaticArming> element : ((LinkedHashMap<String, JobStore.StaticArming>) readLocked).entrySet()) {
            String instanceId = element.getKey();
            JobStore.StaticArming row = element.getValue();
            if (row.getFires() == null) {
                row.setFires(new ArrayList<>());
            }
            if (row.getLocale() == null) {
                row.setLocale("");
            }
            if (row.getGen() == null) {
                row.setGen("");
            }
            if (row.getLevel() == null) {
                row.setLevel("normal");
            }
            for (JobStore.StaticFire p : row.getFires()) {
                // Fires whose sysId passes this '#' check are skipped and keep their handle and
                // sysId as stored.
                if (p.getSysId() != null && U4.r_2.A0(p.getSysId(), '#')) {
                    continue;
                }
                // An empty handle takes the old sysId, or null when the sysId is empty too, before
                // the sysId is overwritten below.
                String handle = p.getHandle();
                if (handle == null || handle.length() == 0) {
                    String sysId = p.getSysId();
                    if (sysId == null || sysId.length() <= 0) {
                        sysId = null;
                    }
                    p.setHandle(sysId);
                }
                // The sysId is rebuilt from the map key and the fire time, so instance "a1" with
                // at 900 gets "a1#900".
                p.setSysId(instanceId + "#" + p.getAt());
            }
        }
        return (Map) readLocked;
    }

    /**
     * Loads and patches the whole armed.json on each lookup and returns null for an unknown id.
     */
    public static final JobStore.StaticArming getArming(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return (JobStore.StaticArming) loadArmed().get(id);
    }

    /**
     * Needs XbApp.appContext to be set, or checkNotNull throws; the jobs folder is created on
     * demand, and each call returns a new LockedJsonFile for the same path.
     */
    public static final LockedJsonFile jsonFile(String name) {
        Object gson = LockedJsonFile.gson;
        Context context = XbApp.appContext;
        Intrinsics.checkNotNull(context);
        File dir = new File(context.getFilesDir(), "jobs");
        dir.mkdirs();
        return new LockedJsonFile(new File(dir, name));
    }

    /**
     * Patches each parsed instance: an empty id takes its map key, bundle key and rule id become
     * "", kind becomes "static", params become an empty map and origin becomes "manage".
     */
    public static final Map loadInstances() {
        Object readLocked = jsonFile("instances.json").readLocked(tInstances, new LazyFactory(16));

        for (Map.Entry<String, JobStore.JobInstance> element : ((LinkedHashMap<String, JobStore.JobInstance>) readLocked).entrySet()) {
            String k = element.getKey();
            JobStore.JobInstance inst = element.getValue();
            if (inst.getId() == null || inst.getId().length() == 0) {
                inst.setId(k);
            }
            if (inst.getBundleKey() == null) {
                inst.setBundleKey("");
            }
            if (inst.getRuleId() == null) {
                inst.setRuleId("");
            }
            if (inst.getKind() == null) {
                inst.setKind("static");
            }
            if (inst.getParams() == null) {
                inst.setParams(new LinkedHashMap<>());
            }
            if (inst.getOrigin() == null) {
                inst.setOrigin("manage");
            }
        }
        return (Map) readLocked;
    }

    public static final JobStore.JobInstance getInstance(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return (JobStore.JobInstance) loadInstances().get(id);
    }

    /**
     * Filters loadInstances by exact bundle key, then passes the matches to y4.k_2.C0 with a
     * comparator on createdAt, oldest first.
     */
    public static final List instancesOf(String bundleKey) {
        Intrinsics.checkNotNullParameter(bundleKey, "bundleKey");
        ArrayList list = new ArrayList<>();
        for (Object o : loadInstances().values()) {
            if (Intrinsics.areEqual(((JobStore.JobInstance) o).getBundleKey(), bundleKey)) {
                list.add(o);
            }
        }
        return y4.k_2.C0(list, java.util.Comparator.comparingLong(o -> ((JobStore.JobInstance) o).getCreatedAt()));
    }

    /**
     * A missing id gives a new default JobRunState that is not written to state.json.
     */
    public static final JobStore.JobRunState getRunState(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        LockedJsonFile file = jsonFile("state.json");
        Type tState = AlertHistoryLoader.tState;
        Intrinsics.checkNotNullExpressionValue(tState, "tState");
        Object v = ((LinkedHashMap) file.readLocked(tState, new LazyFactory(18))).get(id);
        return v == null ? new JobStore.JobRunState() : (JobStore.JobRunState) v;
    }

    /**
     * The id and the caller's update function go to the readAsync callback together.
     */
    public static final void updateRunState(String id, Function1 update) {
        Intrinsics.checkNotNullParameter(id, "id");
        LockedJsonFile file = jsonFile("state.json");
        Type tState = AlertHistoryLoader.tState;
        Intrinsics.checkNotNullExpressionValue(tState, "tState");
        file.readAsync(tState, new LazyFactory(22), new LambdaDispatch(7, id, update)::invoke);
    }

    /**
     * Parsed entries are patched in place: blank text fields become "", source defaults to
     * "alarm", level to "normal" and channel to "system".
     */
    public static final ArrayList loadHistory() {
        LockedJsonFile file = jsonFile("history.json");
        Type tHistory = AlertHistoryLoader.tHistory;
        Intrinsics.checkNotNullExpressionValue(tHistory, "tHistory");
        Iterable list = (Iterable) file.readLocked(tHistory, new StoreDefaultFactory(14));

        // The capacity comes from y4.m_2.a0 with 10, and the returned list holds the same entry
        // objects in file order.
        ArrayList result = new ArrayList<>(y4.m_2.a0(list, 10));
        for (Object item : list) {
            JobStore.AlertHistoryEntry e = (JobStore.AlertHistoryEntry) item;
            if (e.getId() == null) {
                e.setId("");
            }
            if (e.getInstanceId() == null) {
                e.setInstanceId("");
            }
            if (e.getBundleKey() == null) {
                e.setBundleKey("");
            }
            if (e.getRuleId() == null) {
                e.setRuleId("");
            }
            if (e.getSource() == null) {
                e.setSource("alarm");
            }
            if (e.getTitle() == null) {
                e.setTitle("");
            }
            if (e.getLevel() == null) {
                e.setLevel("normal");
            }
            if (e.getChannel() == null) {
                e.setChannel("system");
            }
            result.add(e);
        }
        return result;
    }

    /**
     * Each value is checked non-null, so a null entry in prefs.json throws; a missing maxLevel
     * becomes "urgent".
     */
    public static final Map loadPrefs() {
        Object readLocked = jsonFile("prefs.json").readLocked(tPrefs, new LazyFactory(28));

        for (JobStore.JobPackagePrefs v : ((LinkedHashMap<String, JobStore.JobPackagePrefs>) readLocked).values()) {
            Intrinsics.checkNotNull(v);
            if (v.getMaxLevel() == null) {
                v.setMaxLevel("urgent");
            }
        }
        return (Map) readLocked;
    }

    /**
     * Reads prefs.json directly, so the "urgent" maxLevel default of loadPrefs is not applied
     * here; an unknown bundle gets a new default object.
     */
    public static final JobStore.JobPackagePrefs getPrefs(String bundleKey) {
        Intrinsics.checkNotNullParameter(bundleKey, "bundleKey");
        LockedJsonFile file = jsonFile("prefs.json");
        Type tPrefs = AlertHistoryLoader.tPrefs;
        Intrinsics.checkNotNullExpressionValue(tPrefs, "tPrefs");
        JobStore.JobPackagePrefs prefs = (JobStore.JobPackagePrefs) ((LinkedHashMap) file.readLocked(tPrefs, new LazyFactory(17)))
                .get(bundleKey);
        return prefs == null ? new JobStore.JobPackagePrefs() : prefs;
    }

    /**
     * bundleKey is not null-checked here; the ChangeBus key "jobprefs:" + bundleKey is posted
     * after readAsync returns.
     */
    public static final void savePrefs(String bundleKey, JobStore.JobPackagePrefs prefs) {
        LockedJsonFile file = jsonFile("prefs.json");
        Type tPrefs = AlertHistoryLoader.tPrefs;
        Intrinsics.checkNotNullExpressionValue(tPrefs, "tPrefs");
        file.readAsync(tPrefs, new LazyFactory(25), new LambdaDispatch(8, bundleKey, prefs)::invoke);
        ChangeBus bus = ChangeBus.INSTANCE;
        ChangeBus.notifyChanged("jobprefs:".concat(bundleKey));
    }

    public static final void deletePrefs(String bundleKey) {
        Intrinsics.checkNotNullParameter(bundleKey, "bundleKey");
        LockedJsonFile file = jsonFile("prefs.json");
        Type tPrefs = AlertHistoryLoader.tPrefs;
        Intrinsics.checkNotNullExpressionValue(tPrefs, "tPrefs");
        file.readAsync(tPrefs, new StoreDefaultFactory(6), new KeyRemover(bundleKey, 6));
    }

    /**
     * The list comes from the bundle's task file keyed by rule id; an unknown rule gives Kotlin's
     * immutable EmptyList.
     */
    public static final List loadTasks(String bundleKey, String taskRuleId) {
        Intrinsics.checkNotNullParameter(bundleKey, "bundleKey");
        Intrinsics.checkNotNullParameter(taskRuleId, "ruleId");
        LockedJsonFile file = tasksFile(bundleKey);
        Type tTasks = AlertHistoryLoader.tTasks;
        Intrinsics.checkNotNullExpressionValue(tTasks, "tTasks");
        Map byPoll = (Map) file.readLocked(tTasks, new LazyFactory(27));
        List runs = (List) byPoll.get(taskRuleId);
        return runs == null ? EmptyList.INSTANCE : runs;
    }

    /**
     * The current time is read once and handed to TimedUpdater, so a single cutoff time is used
     * for the whole pass.
     */
    public static final void pruneHistory() {
        long now = System.currentTimeMillis();
        LockedJsonFile file = jsonFile("history.json");
        Type tHistory = AlertHistoryLoader.tHistory;
        Intrinsics.checkNotNullExpressionValue(tHistory, "tHistory");
        file.readAsync(tHistory, new LazyFactory(19), new TimedUpdater(0, now));
    }

    /**
     * The arming is not null-checked before it is handed to the callback with the instance id.
     */
    public static final void saveArmed(String instanceId, JobStore.StaticArming arming) {
        Intrinsics.checkNotNullParameter(instanceId, "id");
        LockedJsonFile file = jsonFile("armed.json");
        Type tArmed = AlertHistoryLoader.tArmed;
        Intrinsics.checkNotNullExpressionValue(tArmed, "tArmed");
        file.readAsync(tArmed, new LazyFactory(20), new LambdaDispatch(6, arming, instanceId)::invoke);
    }

    /**
     * Posts "job:" + the instance id after the write call returns.
     */
    public static final void saveInstance(JobStore.JobInstance inst) {
        Intrinsics.checkNotNullParameter(inst, "inst");
        LockedJsonFile file = jsonFile("instances.json");
        Type tInstances = AlertHistoryLoader.tInstances;
        Intrinsics.checkNotNullExpressionValue(tInstances, "tInstances");
        file.readAsync(tInstances, new StoreDefaultFactory(15), new InstanceUpdater(inst, 2));
        ChangeBus bus = ChangeBus.INSTANCE;
        ChangeBus.notifyChanged("job:" + inst.getId());
    }

    // Removes the instance together with its run state and arming.
    public static final void deleteInstance(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        LockedJsonFile instances = jsonFile("instances.json");
        Type tInstances = AlertHistoryLoader.tInstances;
        Intrinsics.checkNotNullExpressionValue(tInstances, "tInstances");
        // Instances, state and armings are three separate files, each changed by its own readAsync
        // call in this order, so the removals are separate steps rather than one combined write.
        instances.readAsync(tInstances, new LazyFactory(23), new KeyRemover(id, 5));
        LockedJsonFile state = jsonFile("state.json");
        Type tState = AlertHistoryLoader.tState;
        Intrinsics.checkNotNullExpressionValue(tState, "tState");
        state.readAsync(tState, new StoreDefaultFactory(5), new KeyRemover(id, 11));
        LockedJsonFile armed = jsonFile("armed.json");
        Type tArmed = AlertHistoryLoader.tArmed;
        Intrinsics.checkNotNullExpressionValue(tArmed, "tArmed");
        armed.readAsync(tArmed, new StoreDefaultFactory(13), new KeyRemover(id, 13));
        ChangeBus bus = ChangeBus.INSTANCE;
        ChangeBus.notifyChanged("job:".concat(id));
    }

    // A stored quota from another day counts as a fresh one.
    public static final JobStore.JobQuota getQuota(String bundleKey, long now) {
        Intrinsics.checkNotNullParameter(bundleKey, "bundleKey");
        LockedJsonFile file = jsonFile("quota.json");
        Type tQuota = AlertHistoryLoader.tQuota;
        Intrinsics.checkNotNullExpressionValue(tQuota, "tQuota");
        JobStore.JobQuota quota = (JobStore.JobQuota) ((LinkedHashMap) file.readLocked(tQuota, new LazyFactory(21))).get(bundleKey);
        if (quota == null) {
            quota = new JobStore.JobQuota();
        }
        // A stored day that differs from today's dayKey, including a fresh default quota, yields a
        // zeroed quota stamped with today; that reset is returned but not written to quota.json.
        return !Intrinsics.areEqual(quota.getDay(), dayKey(now)) ? new JobStore.JobQuota(dayKey(now), 0, 0, 0) : quota;
    }

    public static final JobStore.JobQuota getQuota(String bundleKey) {
        return getQuota(bundleKey, System.currentTimeMillis());
    }

    // True once the bundle has 20 or more instances that are not done.
    public static final boolean isAtInstanceLimit(String bundleKey) {
        Intrinsics.checkNotNullParameter(bundleKey, "bundleKey");
        long now = System.currentTimeMillis();
        List list = instancesOf(bundleKey);
        int count = 0;
        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                // Only instances that JobRules.isDone reports as not done are counted; the count <
                // 0 branch is reached only if the counter wraps past Integer.MAX_VALUE.
                if (!JobRules.isDone((JobStore.JobInstance) iterator.next(), now) && ++count < 0) {
                    y4.l_2.Y();
                    throw null;
                }
            }
        }
        return count >= 20;
    }

    /**
     * SimpleDateFormat uses the default time zone, so days end at local midnight; Locale.US gives
     * ASCII digits in the key.
     */
    public static final String dayKey(long time) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
        Intrinsics.checkNotNullExpressionValue(day, "format(...)");
        return day;
    }

    /**
     * Builds jobs/tasks under the files directory, creating both folders if needed, and names the
     * file from bundleKey passed through U4.z_2.v0 with "/" and "_", plus ".json".
     */
    public static final LockedJsonFile tasksFile(String bundleKey) {
        Intrinsics.checkNotNullParameter(bundleKey, "bundleKey");
        Context context = XbApp.appContext;
        Intrinsics.checkNotNull(context);
        File fileByPath = new File(context.getFilesDir(), "jobs");
        fileByPath.mkdirs();
        File fileByPath2 = new File(fileByPath, "tasks");
        fileByPath2.mkdirs();
        Object gson = LockedJsonFile.gson;
        File file = new File(fileByPath2, U4.z_2.v0(bundleKey, "/", "_") + ".json");
        return new LockedJsonFile(file);
    }
}
