package cn.dalvovel.xbundleapp;

import android.app.Activity;

/**
 * The "continue" of the saved replica draft the home screen offers (MainActivityAction2 kind 11):
 * the shared dashboard of the draft is opened again by its id. Kind 0 is the only kind built.
 */
public final class ReplicaResumeAction implements L4.a_2 {
    public final Activity activity;
    public final String draftId;
    public final int kind;

    public ReplicaResumeAction(Activity activity, String draftId, int kind) {
        this.activity = activity;
        this.draftId = draftId;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        ReplicaManager.INSTANCE.openReplicaLink(activity, "numable://app/replicate?id=" + draftId);
        return kotlin.Unit.INSTANCE;
    }
}
