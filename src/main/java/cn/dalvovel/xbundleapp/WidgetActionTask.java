/*
 * Runs one of four dashboard actions for DashBoardController, chosen by switchingField: gated
 * refresh, delete with undo, ungated refresh, or duplicate with undo. Both refresh paths mark the
 * item's key in AlertPrefs.inFlight and schedule a DelayedKeyTask for it. They also clear its last
 * fetch, notify the adapter at the item's position and restart the heartbeat.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

public final class WidgetActionTask implements L4.a_2 {
	public final int switchingField;
	public final DashItem item;
	public final DashBoardController owner;

	public WidgetActionTask(DashItem dashItem, DashBoardController dashBoardController, int i) {
		this.switchingField = i;
		this.item = dashItem;
		this.owner = dashBoardController;
	}

	/**
	 * Sets the same fields as the other constructor; only the parameter order differs.
	 */
	public WidgetActionTask(DashBoardController dashBoardController, DashItem dashItem, int i) {
		this.switchingField = i;
		this.owner = dashBoardController;
		this.item = dashItem;
	}

	@Override
	public final Object a() {
		switch (this.switchingField) {
			case 0:
				DashItem dashItem = this.item;
				DashBoardController owner = this.owner;
				// When confirmDialogs.shouldPrompt returns true, the paywall opens instead of the
				// refresh. A null item skips both and reloads the board.
				if (dashItem != null && AppHelper.confirmDialogs.shouldPrompt(owner.activity, dashItem.key())) {
					AppHelper.openPaywall(AppHelper.confirmDialogs, owner.activity, "widgets", 4);
				} else if (dashItem != null) {
					String bid = dashItem.key();
					HashSet pending = AlertPrefs.inFlight;
					// inFlight is a shared static set, so every add holds its lock.
					synchronized (pending) {
						pending.add(bid);
					}
					// postDelayed takes milliseconds, so DelayedKeyTask runs for this key 20
					// seconds later.
					AlertPrefs.mainHandler.postDelayed(new DelayedKeyTask(bid, 0), 20000L);
					AlertPrefs.clearLastFetch(dashItem.key());
					// indexOf returns -1 for an item that is no longer listed, and then no
					// position is notified.
					int idx = owner.items.indexOf(dashItem);
					if (idx >= 0) owner.adapter.e(idx);
					WidgetRefreshScheduler.restartHeartbeatNow(owner.activity);
				} else {
					owner.reload();
				}
				return x4.u_2.a;
			case 1:
				DashBoardController owner2 = this.owner;
				DashItem item = this.item;
				int idx2 = owner2.items.indexOf(item);
				if (idx2 >= 0) {
					// The copy and the sort value are taken before removal, so the undo action can
					// put the item back at its old place.
					DashItem saved = DashItem.copy(item, null, null, null, 31);
					int sort = item.sort;
					owner2.items.remove(idx2);
					owner2.adapter.a.e(idx2);
					DashboardStore.removeBundle(item.key());
					AlertPrefs.clearLedger(item.key());
					owner2.onItemsChanged();
					String name = owner2.titleFor(item);
					Activity activity = owner2.activity;
					String msg = U4.z_2.v0(StringResources.getString(activity, "menu.deleted"), "{name}", name);
					String string = StringResources.getString(activity, "common.undo");
					U4.m_2 undoDelete = new U4.m_2(saved, owner2, sort, 1);
					AppLabelResolver.showUndoSnackbar(activity, msg, string, owner2.autoHideMillis, undoDelete);
				}
				return x4.u_2.a;
			case 2:
				DashItem dashItem2 = this.item;
				// Unlike case 0, this path has no gate and calls key() on the item directly, so
				// the item must not be null.
				String bid2 = dashItem2.key();
				HashSet pending2 = AlertPrefs.inFlight;
				synchronized (pending2) {
					pending2.add(bid2);
				}
				AlertPrefs.mainHandler.postDelayed(new DelayedKeyTask(bid2, 0), 20000L);
				AlertPrefs.clearLastFetch(dashItem2.key());
				DashBoardController owner3 = this.owner;
				int idx3 = owner3.items.indexOf(dashItem2);
				if (idx3 >= 0) owner3.adapter.e(idx3);
				WidgetRefreshScheduler.restartHeartbeatNow(owner3.activity);
				return x4.u_2.a;
			default:
				DashBoardController owner4 = this.owner;
				Activity activity2 = owner4.activity;
				if (AppHelper.confirmDialogs.checkLimit(activity2, 1)) {
					DashItem original = this.item;
					String uuid = UUID.randomUUID().toString();
					M4.j_2.d(uuid, "toString(...)");
					// The duplicate gets a fresh UUID and its own HashMap copy of the params, so
					// changing one item's params does not change the other's map.
					DashItem dup = new DashItem(0, null, original.ref, uuid, new HashMap<String, Object>(original.params));
					// It is inserted right after the original: an original at sort 3 puts the
					// duplicate at 4.
					int insertAt = original.sort + 1;
					DashboardStore.insertItem(owner4.boardId, dup, insertAt);
					owner4.reloadItems();
					owner4.adapter.d();
					owner4.onItemsChanged();
					AppLabelResolver.performHaptic(HapticType.SUCCESS);
					Activity activity3 = owner4.activity;
					String msg2 = U4.z_2.v0(StringResources.getString(activity3, "menu.duplicated"), "{name}", owner4.titleFor(original));
					String undo = StringResources.getString(activity2, "common.undo");
					// The undo action receives the new item's UUID.
					ActionTask4 undoAction = new ActionTask4(owner4, uuid);
					AppLabelResolver.showUndoSnackbar(activity3, msg2, undo, owner4.autoHideMillis, undoAction);
				}
				return x4.u_2.a;
		}
	}
}
