/*
 * Runnable whose work is chosen by `kind`, with four untyped slots cast differently per branch.
 * Kind 0 repeats the wheel snap lookup from `SnapScrollListener`. Kind 1 animates a zoom image
 * from its thumbnail transform to full size. Kind 2 handles a prepared backup file on
 * `SyncActivity` by opening a create-document picker. Kind 3 copies that file to the chosen `Uri`
 * and posts a `BackupExportResult` through `mainHandler`. The default branch, used by the
 * five-argument constructor with kind 4, starts a WeChat payment. It stores pending order state on
 * `WechatPayManager` and schedules a follow-up task after two minutes.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.support.BaseDecoder;
import app.zoom.ZoomImageView;

import cn.dalvovel.xbundleapp.AuthSession;
import cn.dalvovel.xbundleapp.BackupExportResult;
import cn.dalvovel.xbundleapp.ExpiryBase;
import cn.dalvovel.xbundleapp.FormViewBuilder;
import cn.dalvovel.xbundleapp.MessageLevel;
import cn.dalvovel.xbundleapp.PurchaseStatus;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.SyncActivity;
import cn.dalvovel.xbundleapp.TaskRunnable2;
import cn.dalvovel.xbundleapp.WeChatAuth;
import cn.dalvovel.xbundleapp.WechatPayManager;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TaskRunnable implements Runnable {
	/**
	 * Branch selector for `run`; 0 to 3 have their own cases and any other value runs the payment
	 * branch.
	 */
	public final int kind;
	public final KeyEvent.Callback owner;
	public final Object first;
	public final Object fourth;
	public final Object second;
	public final Object third;

	/**
	 * Payment constructor: the callback goes into `fourth`, the order id into `second` and the pay
	 * parameters into `third`, matching the casts in the default branch.
	 */
	public TaskRunnable(
			final Activity activity,
			final String userId,
			final Function1<? super PurchaseStatus, Unit> callback,
			final String orderId,
			final JSONObject params
	) {
		kind = 4;
		owner = activity;
		first = userId;
		fourth = callback;
		second = orderId;
		third = params;
	}

	@SuppressWarnings("checkstyle:ParameterNumber")
	public TaskRunnable(
			final KeyEvent.Callback owner,
			final Object first,
			final Object second,
			final Object third,
			final Object fourth,
			final int kind
	) {
		this.kind = kind;
		this.owner = owner;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public void run() {
		switch (kind) {
			// Same snap resolution as `SnapScrollListener`, but run once on demand instead of on a
			// scroll-state change.
			case 0:
			{
				final RecyclerView recycler = (RecyclerView) first;
				final SnapHelper helper = (SnapHelper) second;
				final Function1 onSelect = (Function1) fourth;
				final View snapped;
				final Integer adapterPosition;
				final RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
				final Integer materialized;
				if (layoutManager == null) {
					materialized = null;
				} else {
					snapped = helper.findSnapView(layoutManager);
					if (snapped == null) {
						materialized = null;
					} else {
						adapterPosition = layoutManager.getPosition(snapped);
						// `NO_POSITION` means the snapped view is not bound to an item, so it
						// counts as no selection.
						materialized = adapterPosition == RecyclerView.NO_POSITION ? null : adapterPosition;
					}
				}
				if (materialized != null) {
					final StringListAdapter adapter = (StringListAdapter) third;
					final int clampMax = ((List) adapter.items).size() - 1;
					final int clamped = BaseDecoder.coerceInInt(materialized, 0, clampMax);
					final int old = adapter.selectedIndex;
					if (clamped != old) {
						adapter.selectedIndex = clamped;
						adapter.notifyItemChanged(old);
						adapter.notifyItemChanged(clamped);
					}
					// As in the listener, the callback receives the raw position rather than the
					// clamped index.
					onSelect.invoke(materialized);
				}
				return;
			}
			case 1:
			{
				final ZoomImageView imageView = (ZoomImageView) owner;
				final View backdrop = (View) first;
				final ImageButton titleBarButton = (ImageButton) second;
				final View transitionTarget = (View) third;
				final FrameLayout contentArea = (FrameLayout) fourth;
				// Index 0 is the scale applied to both axes, and 1 and 2 are the X and Y
				// translations. When the result is null, the image animates from whatever
				// transform it already has.
				final float[] transform = BaseDecoder.computeThumbnailTransform(transitionTarget, imageView, contentArea);
				if (transform != null) {
					imageView.setScaleX(transform[0]);
					imageView.setScaleY(transform[0]);
					imageView.setTranslationX(transform[1]);
					imageView.setTranslationY(transform[2]);
					imageView.setAlpha(1f);
				}
				// The backdrop, title button and image all run 250 ms animations started together.
				// The image eases from the thumbnail transform back to identity scale and zero
				// translation.
				backdrop.animate().alpha(1f).setDuration(250L).start();
				titleBarButton.animate().alpha(1f).setDuration(250L).start();
				imageView.animate()
						.scaleX(1f)
						.scaleY(1f)
						.translationX(0f)
						.translationY(0f)
						.alpha(1f)
						.setDuration(250L)
						.setInterpolator(new DecelerateInterpolator())
						.start();
				return;
			}
			case 2:
			{
				final SyncActivity activity = (SyncActivity) owner;
				final File file = (File) first;
				final FormViewBuilder container = (FormViewBuilder) second;
				final byte[] secret = (byte[]) third;
				final String suggestedName = (String) fourth;
				// The busy state is cleared first, so every outcome below leaves the backup
				// controls idle.
				activity.backupRunning = false;
				activity.setBackupBusy(false);
				// When the activity cannot continue, the prepared file is deleted so no temporary
				// copy is left behind.
				if (activity.isFinishing() || activity.isDestroyed() || activity.backupButton == null) {
					/**
					 * The activity can no longer handle the prepared file: discard it.
					 */
					if (file != null) {
						file.delete();
					}
				} else if (file == null) {
					ExpiryBase.showToast(
							activity,
							StringResources.get(activity, "sync.replaceBackupFailed"),
							MessageLevel.ERROR
					);
				} else {
					// Only one pending file is kept; any earlier one is deleted before the new
					// container, secret and file are stored.
					final File previous = activity.pendingFile;
					if (previous != null) {
						previous.delete();
					}
					activity.pendingContainer = container;
					activity.pendingSecret = secret;
					activity.pendingFile = file;
					// `ACTION_CREATE_DOCUMENT` lets the user choose where the backup is saved. The
					// result comes back under `restoreRequestCode` with `suggestedName` as the
					// default title.
					final Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("application/octet-stream");
					intent.putExtra(Intent.EXTRA_TITLE, suggestedName);
					Object launchResult;
					// Any exception from starting the picker is turned into a `Result.Failure`
					// instead of propagating.
					try {
						activity.startActivityForResult(intent, activity.restoreRequestCode);
						launchResult = Unit.INSTANCE;
					} catch (final Throwable e) {
						launchResult = ResultKt.createFailure(e);
					}
					if (launchResult instanceof Result.Failure) {
						/**
						 * The document picker could not be started: drop the pending backup state.
						 */
						final File failedFile = activity.pendingFile;
						if (failedFile != null) {
							failedFile.delete();
						}
						activity.pendingFile = null;
						activity.pendingSecret = null;
						activity.pendingContainer = null;
						// On launch failure all pending fields are cleared and the backup button
						// reference is dropped as well.
						activity.backupButton = null;
						ExpiryBase.showToast(
								activity,
								StringResources.get(activity, "sync.replaceBackupFailed"),
								MessageLevel.ERROR
						);
					}
				}
				return;
			}
			case 3:
			{
				final File dataFile = (File) first;
				final Uri uri = (Uri) second;
				Object readResult;
				try {
					// A read failure leaves `data` null, which marks the export as failed without
					// trying to open the destination.
					readResult = FilesKt.readBytes(dataFile);
				} catch (final Throwable e) {
					readResult = ResultKt.createFailure(e);
				}
				final byte[] data = (byte[]) (readResult instanceof Result.Failure ? null : readResult);
				final SyncActivity activity = (SyncActivity) owner;
				boolean success = true;
				if (data != null) {
					Object writeResult;
					try {
						Object openResult;
						try {
							// Mode "wt" truncates existing content. If that open throws or yields
							// null, plain "w" is tried next.
							openResult = activity.getContentResolver().openOutputStream(uri, "wt");
						} catch (final Throwable e) {
							openResult = ResultKt.createFailure(e);
						}
						OutputStream os = (OutputStream) (openResult instanceof Result.Failure ? null : openResult);
						if (os == null) {
							/**
							 * Fall back to plain write mode when truncation is not supported.
							 */
							Object fallbackResult;
							try {
								fallbackResult = activity.getContentResolver().openOutputStream(uri, "w");
							} catch (final Throwable e) {
								fallbackResult = ResultKt.createFailure(e);
							}
							os = (OutputStream) (fallbackResult instanceof Result.Failure ? null : fallbackResult);
						}
						Unit written = null;
						if (os != null) {
							// The stream is closed on both paths. A write exception is rethrown
							// after closing and caught by the outer handler as a failure.
							try {
								os.write(data);
							} catch (final Throwable e) {
								CloseableKt.closeFinally(os, e);
								throw e;
							}
							CloseableKt.closeFinally(os, null);
							written = Unit.INSTANCE;
						}
						// The result is true only when a stream opened and the write completed; if
						// both opens fail it is false.
						writeResult = written != null;
					} catch (final Throwable e) {
						writeResult = ResultKt.createFailure(e);
					}
					if (!(Boolean) (writeResult instanceof Result.Failure ? Boolean.FALSE : writeResult)) {
						success = false;
					}
				} else {
					success = false;
				}
				// The temporary source file is deleted whether or not the copy succeeded.
				dataFile.delete();
				/**
				 * Dispatch result to UI thread.
				 */
				activity.mainHandler.post(new BackupExportResult(
						activity, success, (FormViewBuilder) third, (byte[]) fourth));
				return;
			}
			default:
			{
				// The manager's `dirty` flag is reset before any checks.
				WechatPayManager.dirty = false;
				final Activity activity = (Activity) owner;
				final Function1 callback = (Function1) fourth;
				// A dead activity reports `DEFERRED` without touching any pending payment state.
				if (activity.isDestroyed() || activity.isFinishing()) {
					callback.invoke(PurchaseStatus.DEFERRED);
					return;
				}
				final String startUserId = (String) first;
				// When the current auth header differs from the value captured at construction,
				// the payment is not started and the result is `DEFERRED`.
				if (!Intrinsics.areEqual(AuthSession.getAuthHeader(activity), startUserId)) {
					callback.invoke(PurchaseStatus.DEFERRED);
					return;
				}
				// The callback, order id and user id are stored on the manager before the request
				// is sent, so a later completion can find them.
				WechatPayManager.pendingCallback = callback;
				final String orderId = (String) second;
				WechatPayManager.pendingOrderId = orderId;
				WechatPayManager.pendingUserId = startUserId;
				final PayReq payReq = new PayReq();
				final JSONObject params = (JSONObject) third;
				// A missing key raises `JSONException`, which is rethrown unchecked through
				// `sneakyThrow`.
				try {
					payReq.appId = params.getString("appid");
					payReq.partnerId = params.getString("partnerid");
					payReq.prepayId = params.getString("prepayid");
					payReq.packageValue = params.getString("package");
					payReq.nonceStr = params.getString("noncestr");
					payReq.timeStamp = params.getString("timestamp");
					payReq.sign = params.getString("sign");
				} catch (final JSONException e) {
					throw sneakyThrow(e);
				}
				Object sendResult;
				try {
					sendResult = WeChatAuth.INSTANCE.getApi(activity).sendReq(payReq);
				} catch (final Throwable e) {
					sendResult = ResultKt.createFailure(e);
				}
				// An exception from `sendReq` counts the same as a false return.
				final boolean sent = (Boolean) (sendResult instanceof Result.Failure ? Boolean.FALSE : sendResult);
				if (!sent) {
					// A request that was not sent is finished immediately through the manager with
					// `FAILED`.
					WechatPayManager.completeCallback(PurchaseStatus.FAILED);
				}
				// Scheduled 120000 ms (two minutes) later, whether or not the send succeeded.
				WechatPayManager.getHandler().postDelayed(new TaskRunnable2(13, orderId, activity), 120000L);
			}
		}
	}

	/**
	 * Rethrows a checked exception without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// Generic erasure makes this cast unchecked, so a checked exception escapes without being
		// declared. The return type lets callers write `throw` so the compiler sees the branch
		// end.
		throw (T) thrown;
	}
}
