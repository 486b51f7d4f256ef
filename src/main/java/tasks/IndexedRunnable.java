package tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import app.progress.ProgressHolder;
import app.ui.ActionTarget;
import cn.dalvovel.xbundleapp.DashboardReplica;
import cn.dalvovel.xbundleapp.ReplicaManager;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.Toaster;

/**
 * Kind 11: the replica fetch a replica link starts (ReplicaManager.openReplicaLink, on its
 * executor): reads the shared dashboard id, then on the main thread closes the late progress
 * overlay, ends the replication and opens the replica (ActionTarget kind 9), or shows why it
 * failed ("dash."-keys such as dash.replica.expired are shown as texts).
 */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Activity activity;
    public final String id;
    public final ProgressHolder progress;

    public IndexedRunnable(Activity activity, String id, ProgressHolder progress, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.id = id;
        this.progress = progress;
    }

    @Override
    public void run() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            Map data = ReplicaManager.requestJson(activity, "/dashboard/share/" + id);
            DashboardReplica replica = new DashboardReplica(activity.getApplicationContext(), id, data);
            main.post(() -> {
                finish();
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    new ActionTarget(9, replica, activity).a();
                }
            });
        } catch (Exception e) {
            String message = e.getMessage() != null && e.getMessage().startsWith("dash.") ? e.getMessage() : "dash.links.failed";
            main.post(() -> {
                finish();
                Toaster.show(activity, StringResources.get(activity, message));
            });
        }
    }

    private void finish() {
        progress.invoke();
        ReplicaManager.INSTANCE.setReplicating(false);
    }
}
