package cn.dalvovel.xbundleapp;

/** Names and caps of JobStore's SharedPreferences: the file, one key per stored map, and the list caps. */
public final class Spec {
    public static final String JOB_PREF = "xb_jobs";
    public static final String JOB_KEY_INSTANCES = "instances";
    public static final String JOB_KEY_RUN_STATE = "state";
    public static final String JOB_KEY_STATIC = "armed";
    public static final String JOB_KEY_PREFS = "prefs";
    public static final String JOB_KEY_QUOTA = "quota";
    public static final String JOB_KEY_TASK_RUNS = "tasks";
    public static final String JOB_KEY_HISTORY = "history";
    /** Runs kept per task, newest first. */
    public static final int JOB_TASK_RUN_CAP = 20;
    /** History entries kept, newest firedAt first. */
    public static final int JOB_HISTORY_CAP = 200;

    private Spec() {
    }
}
