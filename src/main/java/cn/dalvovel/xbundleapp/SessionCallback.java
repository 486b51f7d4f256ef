package cn.dalvovel.xbundleapp;

/**
 * Told once a session step ends (app.tasks.ActionRunnable kind 6): kind 3 is the end of a
 * sign-out, which runs the account panel's follow-up (target, an L4.a_2 such as ReportTask).
 */
public final class SessionCallback implements Runnable {
    public final int kind;
    public final Object target;

    public SessionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ((L4.a_2) this.target).a();
    }
}
