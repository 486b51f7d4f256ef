/*
 * Runs one of six UI or retry steps chosen by action, casting target to the type that step expects
 * and using argument as its single integer input. The constructor takes target, argument and
 * action in that order. Actions 0 to 4 each have their own case, and any other value resizes the
 * template install card. A target of the wrong type for the action fails with ClassCastException
 * when the runnable runs.
 */
package app.style;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import cn.dalvovel.xbundleapp.MainActivity;
import cn.dalvovel.xbundleapp.TaskUiAction;
import cn.dalvovel.xbundleapp.LoadState;
import cn.dalvovel.xbundleapp.TemplateInstallActivity;
import cn.dalvovel.xbundleapp.TemplateRepository;

import com.google.android.material.sidesheet.SideSheetBehavior;

import kotlin.jvm.internal.Intrinsics;

/**
 * 按 action 分派到不同目标的多用途 Runnable
 */
public final class UiTaskRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final int argument;

    public UiTaskRunnable(Object target, int argument, int action) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // A font callback's failure, handed to it on its handler's thread (argument = the reason).
                androidx.core.content.res.ResourcesCompat.FontCallback target = (androidx.core.content.res.ResourcesCompat.FontCallback) this.target;
                target.onFontRetrievalFailed(this.argument);
                return;
            }
            case 1: {
                SideSheetBehavior behavior = (SideSheetBehavior) this.target;
                // Settles the sheet's view to the state (argument); the view and the settling are
                // private to the behaviour, so its public setState does it (it only records the
                // state while no view is attached).
                behavior.setState(this.argument);
                return;
            }
            case 2: {
                // The pending retry is cleared first, so a retry skipped below is dropped rather
                // than left pending.
                TemplateRepository.pendingRetry = null;
                if (!TemplateRepository.queue.isEmpty()) {
                    Context context = (Context) this.target;
                    // Refreshes only while the queue is non-empty, the device is online and no
                    // load is already running; otherwise nothing else happens.
                    if (TemplateRepository.isOnline(context) && TemplateRepository.getLoadState(context) != LoadState.LOADING) {
                        int attempt = this.argument;
                        // argument is this retry's attempt number. For example, 2 logs "offline
                        // retry #2 fire" and sets retryCount to 3.
                        TemplateRepository.retryCount = 1 + attempt;
                        Log.i("XBTPL", "offline retry #" + attempt + " fire");
                        TemplateRepository.refresh(context);
                    }
                }
                return;
            }
            case 3: {
                int code = this.argument;
                // Success means a 2xx code: 204 gives true, while 199 and 301 give false.
                boolean success = 200 <= code ? code < 300 : false;
                ((TaskUiAction) this.target).invoke(success);
                return;
            }
            case 4: {
                boolean ready = MainActivity.ready;
                ((ScrollView) this.target).scrollTo(0, this.argument);
                return;
            }
            default: {
                // Any action other than 0 to 4 lands here; argument is the bottom inset in pixels,
                // and the card's height and bottom margin are fitted above it.
                TemplateInstallActivity activity = (TemplateInstallActivity) this.target;
                View cardView = activity.cardView;
                // An unset cardView raises Kotlin's uninitialized-property exception instead of a
                // NullPointerException.
                if (cardView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cardView");
                    throw null;
                }
                ViewParent parent = cardView.getParent();
                View container;
                if (parent instanceof View) {
                    container = (View) parent;
                } else {
                    container = null;
                }
                // Nothing changes when the card has no View parent.
                if (container != null) {
                    int[] location = new int[2];
                    container.getLocationOnScreen(location);
                    int windowHeight = activity.getWindow().getDecorView().getHeight();
                    int bottomInset = this.argument;
                    // 底部遮挡：容器底边超出可见区域的部分
                    int overlap;
                    if (bottomInset > 0) {
                        int top = location[1];
                        // For example, with a window 2000 high, an inset of 800, and a container
                        // whose top is at 400 and height is 1200, the container's bottom at 1600
                        // passes the visible edge at 1200 by 400.
                        overlap = Math.max(0, container.getHeight() + top - (windowHeight - bottomInset));
                    } else {
                        overlap = 0;
                    }
                    int identifier = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    // getIdentifier returns 0 when the dimension is not found, and the navigation
                    // bar height then counts as 0.
                    int navigationBarHeight = identifier > 0 ? activity.getResources().getDimensionPixelSize(identifier) : 0;
                    View currentCard = activity.cardView;
                    if (currentCard == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cardView");
                        throw null;
                    }
                    ViewGroup.LayoutParams layoutParams = currentCard.getLayoutParams();
                    FrameLayout.LayoutParams params;
                    if (layoutParams instanceof FrameLayout.LayoutParams) {
                        params = (FrameLayout.LayoutParams) layoutParams;
                    } else {
                        params = null;
                    }
                    if (params != null) {
                        // The navigation bar height is taken off the overlap. Continuing the
                        // example, a bar of 100 leaves a margin of 300, and the height becomes the
                        // smaller of maxCardHeight() and 1200 - 300 - dp(48).
                        int bottomMargin = Math.max(0, overlap - navigationBarHeight);
                        int height = Math.min(activity.maxCardHeight(), container.getHeight() - bottomMargin - activity.dp(48));
                        // Layout params are set only when a value changed, so repeated runs with
                        // the same inset do not request a new layout.
                        if (params.bottomMargin != bottomMargin || params.height != height) {
                            params.bottomMargin = bottomMargin;
                            params.height = height;
                            View card = activity.cardView;
                            if (card == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("cardView");
                                throw null;
                            }
                            card.setLayoutParams(params);
                        }
                    }
                }
                return;
            }
        }
    }
}
