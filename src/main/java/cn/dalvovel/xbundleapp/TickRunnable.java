/*
 * One Runnable type whose kind picks a periodic task for an untyped target: a one-shot callback,
 * the dashboard card tick, the banner tick, a QR hint update, QR login polling, drag auto-scroll
 * and an XPage refresh. Kinds 1, 2 and the default work out their own next delay and pass it to
 * the target's scheduling method; kinds 3, 4 and 5 repost this same runnable on a handler or view.
 * Kind 0 runs once and never reschedules. A target of the wrong type for its kind throws
 * ClassCastException when run.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TickRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TickRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = 0;
        int i2 = 0;
        switch (this.kind) {
            case 0:
                ((L4.a_2) ((M4.r_2) this.target).a).a();
                return;
            case 1:
                List<Long> arrayList = new ArrayList<>();
                DashBoardController controller = (DashBoardController) this.target;
                // When the controller is destroyed, paused, hidden or has no rv, the scan is
                // skipped and i stays 0, but a tick is still scheduled from an empty delay list.
                if (!controller.destroyed && controller.resumed && !controller.hidden && controller.rv != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    ViewGroup viewGroup2 = ((DashBoardController) this.target).rv;
                    if (viewGroup2 == null) {
                        M4.j_2.h("rv");
                        throw null;
                    }
                    int childCount = viewGroup2.getChildCount();
                    int i3 = 0;
                    // i2 walks the child views; i3 counts those that map to a DashItem and becomes
                    // the logged visible count.
                    while (i2 < childCount) {
                        ViewGroup viewGroup3 = ((DashBoardController) this.target).rv;
                        if (viewGroup3 == null) {
                            M4.j_2.h("rv");
                            throw null;
                        }
                        View childAt = viewGroup3.getChildAt(i2);
                        RecyclerView recyclerView = ((DashBoardController) this.target).rv;
                        if (recyclerView != null) {
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childAt);
                            CanvasPanelHolder cardHolder = holder instanceof CanvasPanelHolder ? (CanvasPanelHolder) holder : null;
                            if (cardHolder != null) {
                                if (((DashBoardController) this.target).rv == null) {
                                    M4.j_2.h("rv");
                                    throw null;
                                }
                                RecyclerView.ViewHolder childHolder = recyclerView.getChildViewHolder(childAt);
                                // A holder being removed can report -1, and the range check skips
                                // it as well as any position past items.
                                int position = childHolder != null ? childHolder.getAbsoluteAdapterPosition() : -1;
                                if (position >= 0 && position < ((DashBoardController) this.target).items.size()) {
                                    Object obj = ((DashBoardController) this.target).items.get(position);
                                    M4.j_2.d(obj, "get(...)");
                                    DashItem dashItem = (DashItem) obj;
                                    // Counted as visible before any state checks, so skipped cards
                                    // still count.
                                    i3++;
                                    boolean active = AppHelper.hosts.isActive(((DashBoardController) this.target).activity, dashItem.key());
                                    // Skipped only when the canvas is already HostRunning and its
                                    // host is active; if either is false the card is checked.
                                    if (!(cardHolder.canvasView.getHostState() instanceof HostRunning) || !active) {
                                        Map map = ((DashBoardController) this.target).hostStates;
                                        // Cards whose state is RemovedStatus or BundleGoneState
                                        // are neither reloaded nor scheduled.
                                        if (!(map.get(dashItem.key()) instanceof RemovedStatus) && !(map.get(dashItem.key()) instanceof BundleGoneState)) {
                                            com.google.gson.Gson serializer = BundleRepo.serializer;
                                            BundleInfo entry = BundleRepo.find(dashItem.bundleId);
                                            IntervalSchedule list = IntervalSchedule.INSTANCE;
                                            // The card's refresh policy is its widget's canvas.refresh.
                                            WidgetRecord widget = entry != null ? BundleRegistry.findWidget(dashItem.ref) : null;
                                            // With no bundle entry or no widget, a null refresh
                                            // spec is passed to policyFor.
                                            Map policy = IntervalSchedule.policyFor(((DashBoardController) this.target).activity, widget != null ? widget.refresh : null, BundleRepo.isPriority(dashItem.bundleId));
                                            // No reload while the card is already loading; all
                                            // cards in one tick are checked against the same
                                            // currentTimeMillis.
                                            if (!cardHolder.canvasView.loading && AlertPrefs.shouldFetch(dashItem.key(), policy, currentTimeMillis)) {
                                                cardHolder.canvasView.reload();
                                            }
                                            // Only cards with a bundle entry and an inactive host
                                            // add a delay, so active hosts never shorten the tick.
                                            if (entry != null && !active) {
                                                TextProvider hostState = cardHolder.canvasView.getHostState();
                                                // Falls back to the controller's stored state when
                                                // the view has none.
                                                if (hostState == null) {
                                                    hostState = (TextProvider) map.get(dashItem.key());
                                                }
                                                // Cards waiting for credentials do not take part in the next tick.
                                                if (!(hostState instanceof NeedsCredential)) {
                                                    arrayList.add(IntervalSchedule.nextDelay(policy, AlertPrefs.getLastFetch(dashItem.key()), currentTimeMillis));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            i2++;
                        } else {
                            M4.j_2.h("rv");
                            throw null;
                        }
                    }
                    i = i3;
                }
                IntervalSchedule list2 = IntervalSchedule.INSTANCE;
                // All collected delays become one delay for the next tick.
                long l = IntervalSchedule.clampedDelay(arrayList);
                if (((Boolean) ((DashBoardController) this.target).debugLog.getValue()).booleanValue()) {
                    StringBuilder sb = new StringBuilder("[xbtick] dash next=");
                    sb.append(l);
                    sb.append("ms visible=");
                    sb.append(i);
                    Log.d("XBDASH", sb.toString());
                }
                ((DashBoardController) this.target).scheduleTick(l);
                return;
            case 2:
                MainActivity mainActivity = (MainActivity) this.target;
                // Off page 1 or while paused, no banner is refreshed, but the tick is still
                // rescheduled below.
                if (mainActivity.currentPage == 1 && !mainActivity.paused) {
                    long currentTimeMillis2 = System.currentTimeMillis();
                    for (Map.Entry entry : (Set<Map.Entry>) (Set) mainActivity.banners.entrySet()) {
                        String bannerId = (String) entry.getKey();
                        ImageState value = (ImageState) entry.getValue();
                        // Banner views not attached to a window are skipped.
                        if (value.view.isAttachedToWindow()) {
                            String prefKey = org.bouncycastle.jcajce.provider.digest.a_2.s("banner_", bannerId);
                            IntervalSchedule list3 = IntervalSchedule.INSTANCE;
                            com.google.gson.Gson serializer2 = BundleRepo.serializer;
                            Map policy2 = IntervalSchedule.policyFor(mainActivity, value.refreshSpec, BundleRepo.isPriority(bannerId));
                            // The short-circuit adds the id to pendingBannerFetches only when a
                            // fetch is due, and add returns false for an id already pending, so
                            // one banner never has two fetches at once.
                            if (AlertPrefs.shouldFetch(prefKey, policy2, currentTimeMillis2) && mainActivity.pendingBannerFetches.add(bannerId)) {
                                Log.i("banner", "refresh due \u2192 fetch ".concat(bannerId));
                                // The refresh runs in the activity's scope, apart from this tick.
                                X4.B_2.v(mainActivity.scope, null, new BannerRefresher(value, mainActivity, bannerId, prefKey, policy2, null), 3);
                            }
                        }
                    }
                }
                // computeNextTick gives the delay in ms and the visible count as a pair.
                x4.f_2 next = MainActivity.computeNextTick(mainActivity);
                long longValue = ((Number) next.a).longValue();
                int intValue = ((Number) next.b).intValue();
                // Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE, so this log appears only in
                // debuggable builds.
                if ((mainActivity.getApplicationInfo().flags & 2) != 0) {
                    Log.d("banner", "[xbtick] src next=" + longValue + "ms visible=" + intValue);
                }
                mainActivity.scheduleTick(longValue);
                return;
            case 3:
                QrLoginPanel qrLoginPanel = (QrLoginPanel) this.target;
                qrLoginPanel.updateHint();
                // Reposts this same runnable every 1000 ms with no stop check here.
                qrLoginPanel.handler.postDelayed(this, 1000L);
                return;
            case 4:
                QrLoginSession qrLoginSession = (QrLoginSession) this.target;
                // While a poll is running, no new thread starts, but the repost below still
                // happens.
                if (!qrLoginSession.polling) {
                    // Expiry is judged only for a PENDING session with a positive expiresAt, with
                    // one second of grace; example: expiresAt 10000 still polls at 11000 and
                    // expires at 11001.
                    if (qrLoginSession.state != LoginQrState.PENDING || qrLoginSession.expiresAt <= 0 || System.currentTimeMillis() <= qrLoginSession.expiresAt + 1000) {
                        // Generation, session id and verifier are read now and handed to the
                        // thread, which keeps the values of this moment.
                        int sequence = qrLoginSession.generation;
                        String sessionId = qrLoginSession.sessionId;
                        String sessionKey = qrLoginSession.codeVerifier;
                        // Set before the thread starts, so the next tick cannot start a second
                        // poll.
                        qrLoginSession.polling = true;
                        new Thread(new Z1.f_2(qrLoginSession, sessionId, sessionKey, sequence)).start();
                    } else {
                        qrLoginSession.setState(LoginQrState.EXPIRED);
                    }
                }
                // Reposted at pollIntervalMs in every case, even after the state becomes EXPIRED.
                qrLoginSession.mainHandler.postDelayed(this, qrLoginSession.pollIntervalMs);
                return;
            case 5:
                BoardPreviewView boardPreviewView = (BoardPreviewView) this.target;
                // Runs only while a drag is held; once selectedId is null the loop ends without
                // reposting.
                if (boardPreviewView.selectedId != null) {
                    // Auto-scroll while a drag is held near the top or bottom edge.
                    float min = Math.min(boardPreviewView.density * 48, boardPreviewView.getHeight() / 4.0f);
                    float f2 = 0.0f;
                    float f3 = boardPreviewView.lastTouchY;
                    if (f3 < min) {
                        // The step is 8 divided by scale(), so at scale 2 it moves 4 per frame, up
                        // near the top or down near the bottom.
                        f2 = (-8.0f) / boardPreviewView.scale();
                    } else if (f3 > boardPreviewView.getHeight() - min) {
                        f2 = 8.0f / boardPreviewView.scale();
                    }
                    float g = boardPreviewView.maxScroll();
                    float f4 = boardPreviewView.scrollY;
                    float clamped = m2.a_2.Q(f4 + f2, 0.0f, g);
                    // The drop target is updated and the view redrawn only when the scroll value
                    // actually changed.
                    if (clamped != f4) {
                        boardPreviewView.scrollY = clamped;
                        boardPreviewView.updateDropTarget();
                        boardPreviewView.invalidate();
                    }
                    // Reposts every 16 ms while the drag lasts.
                    boardPreviewView.postDelayed(this, 16L);
                    return;
                }
                return;
            default:
                XPage xPage = (XPage) this.target;
                // Once the page is not started, the loop ends without reposting.
                if (xPage.getStarted()) {
                    xPage.refreshDueViews();
                    long delay = xPage.activeDuration();
                    Context context = ((XPage) this.target).getCurrentActivity();
                    if (context != null) {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            // i is reused to hold the flags; with no activity it stays 0 and
                            // nothing is logged.
                            i = applicationInfo.flags;
                        }
                    }
                    if ((i & 2) != 0) {
                        XPage xPage2 = (XPage) this.target;
                        Integer visible;
                        // The visible count is read under the registry lock.
                        synchronized (xPage2.getRegistryLock()) {
                            visible = xPage2.getLastVisibleTimes().size();
                        }
                        Log.d("XPAGE", "[xbtick] xpage next=" + delay + "ms visible=" + visible);
                    }
                    ((XPage) this.target).postDelayedTask(delay);
                    return;
                }
                return;
        }
    }
}
