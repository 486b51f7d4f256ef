/*
 * Acts on one paired TV record for a TvSendActivity, with kind choosing the action. Kind 1 shows a
 * confirmation dialog whose confirm action is a new kind 0 task for the same record. Kind 0
 * forgets the TV and clears the activity's selection when it pointed at that TV, and any other
 * kind selects the TV; both then call refresh().
 */
package cn.dalvovel.xbundleapp;

import android.os.Handler;

public final class TvSendTask implements L4.a_2 {
    public final int kind;
    public final TvSendActivity activity;
    public final TvPairRecord record;

    public TvSendTask(TvSendActivity tvSendActivity, TvPairRecord tvPairRecord, int i) {
        this.kind = i;
        this.activity = tvSendActivity;
        this.record = tvPairRecord;
    }

    @Override
    public final Object a() {
        int i = this.kind;
        TvSendActivity tvSendActivity = this.activity;
        TvPairRecord tvPairRecord = this.record;
        kotlin.Unit unit = x4.u_2.a;
        switch (i) {
            case 0: {
                int state = TvSendActivity.stateFlag;
                String id = tvPairRecord.tvId;
                ThemeSettings.forgetTv(tvSendActivity, id);
                // The selection is cleared only when it matches the removed id, so removing
                // another TV keeps the current choice.
                if (M4.j_2.a(tvSendActivity.tvId, id)) {
                    tvSendActivity.tvId = null;
                }
                tvSendActivity.refresh();
                return unit;
            }
            case 1: {
                int state = TvSendActivity.stateFlag;
                tvSendActivity.getClass();
                Handler handler = DialogViewsKt.mainHandler;
                String string = StringResources.getString(tvSendActivity, "tv.send.remove");
                String str = tvPairRecord.name;
                // A record without a name is shown in the dialog under the tv.unnamedTv string.
                if (str == null) {
                    str = StringResources.getString(tvSendActivity, "tv.unnamedTv");
                }
                // Kind 1 changes no state itself; forgetting the TV happens only in the kind 0
                // task handed to the dialog here.
                DialogViewsKt.showConfirmDialog(tvSendActivity, string, str, StringResources.getString(tvSendActivity, "common.cancel"), StringResources.getString(tvSendActivity, "tv.send.removeOk"), true, false, null, false, null, null, new TvSendTask(tvSendActivity, tvPairRecord, 0), 1984);
                return unit;
            }
            default: {
                int state = TvSendActivity.stateFlag;
                // Selecting only stores the id on the activity and redraws; nothing is saved
                // through ThemeSettings here.
                tvSendActivity.tvId = tvPairRecord.tvId;
                tvSendActivity.refresh();
                return unit;
            }
        }
    }
}
