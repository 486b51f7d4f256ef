/*
 * Runnable that performs one of two deferred exits from an XBProActivity, chosen by mode. Mode 0
 * brings MainActivity forward with the xb.dash.focusFirstPaused extra, then finishes with no
 * transition animation. Every other mode calls finishActivities.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;

public final class ProActivityTask implements Runnable {
	public final int mode;
	public final XBProActivity activity;

	public ProActivityTask(XBProActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void run() {
		XBProActivity activity = this.activity;
		int mode = this.mode;
		switch (mode) {
			case 0:
			// FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
			Intent mainIntent = (new Intent(activity, MainActivity.class)).addFlags(603979776).putExtra("xb.dash.focusFirstPaused", true);
			activity.startActivity(mainIntent);
			activity.finish();
			activity.overridePendingTransition(0, 0);
			return;
			default:
			XBProActivity.finishActivities(activity);
			return;
		}
	}
}
