/*
 * Routes a view click to one of fourteen behaviours picked by mode: values 0 through 12 each have
 * a branch, and any other value runs the action-item branch. The three untyped fields are that
 * mode's inputs. Three branches (2, 4 and 11) invoke a FormViewBuilder palette callback before
 * starting their follow-up work. Others toggle state in a shared set, in SharedPreferences or in a
 * Ref holder, then ask their screen to redraw. The fields are final, so an instance runs the same
 * branch on every click.
 */
package app.form;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Set;

import app.ui.SwitchLambda;

import cn.dalvovel.xbundleapp.ActionItem;
import cn.dalvovel.xbundleapp.AppHelper;
import cn.dalvovel.xbundleapp.Board;
import cn.dalvovel.xbundleapp.CanvasPanelHolder;
import cn.dalvovel.xbundleapp.CardAdapter;
import cn.dalvovel.xbundleapp.Candidate;
import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.DashItem;
import cn.dalvovel.xbundleapp.DefaultWidgetAction;
import cn.dalvovel.xbundleapp.ExpiryBase;
import cn.dalvovel.xbundleapp.FormViewBuilder;
import cn.dalvovel.xbundleapp.JobStore.JobInstance;
import cn.dalvovel.xbundleapp.NoticeUtils;
import cn.dalvovel.xbundleapp.PanelDismissAction;
import cn.dalvovel.xbundleapp.ReportTask;
import cn.dalvovel.xbundleapp.HomeNavigator;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.TaskRunnable;
import cn.dalvovel.xbundleapp.TaskRunnable2;
import cn.dalvovel.xbundleapp.TemplateInstallActivity;
import cn.dalvovel.xbundleapp.WidgetActivity;
import cn.dalvovel.xbundleapp.WidgetConfigActivity;
import cn.dalvovel.xbundleapp.WidgetInfo;
import cn.dalvovel.xbundleapp.WidgetSpec;
import cn.dalvovel.xbundleapp.XBAlertsActivity;
import cn.dalvovel.xbundleapp.XBNavGrantsActivity;
import cn.dalvovel.xbundleapp.XbApp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/** Click handler whose behaviour is selected by {@code mode}. */
public final class ClickAction implements View.OnClickListener {
    /**
     * Each mode casts source, holder and extra to different types. An instance built with objects
     * that do not match its mode fails with ClassCastException only when the view is clicked.
     */
    public final int mode;
    public final Object source;
    public final Object holder;
    public final Object extra;

    public ClickAction(Object obj, Object obj2, Object obj3, int mode) {
        this.mode = mode;
        this.source = obj;
        this.holder = obj2;
        this.extra = obj3;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                ComponentViewHolder holder = (ComponentViewHolder) this.source;
                // The click is forwarded only while the row's value text is enabled, so a disabled
                // field ignores taps.
                if (holder.binding.valueText.isEnabled()) {
                    ((FormItemAdapter) this.holder).onItemAction.invoke((FieldRequest) this.extra);
                    return;
                }
                return;
            }
            case 1: {
                CanvasPanelHolder holder = (CanvasPanelHolder) this.source;
                int cVarC = holder.c();
                // A result of -1 leaves the selection untouched. Any other value is used as an
                // index into manager.items.
                if (cVarC != -1) {
                    DashBoardController manager = (DashBoardController) this.holder;
                    String strB = ((DashItem) manager.items.get(cVarC)).getKey();
                    Set<String> set = manager.selectedIds;
                    // Toggles the item's key: a selected key is removed, otherwise it is added.
                    // Tapping the same card twice restores the original set.
                    if (set.contains(strB)) {
                        set.remove(strB);
                    } else {
                        set.add(strB);
                    }
                    ((CardAdapter) this.extra).applySelection(holder, set.contains(strB));
                    manager.updateDeleteButton();
                    return;
                }
                return;
            }
            case 2: {
                ((FormViewBuilder) this.source).palette.invoke();
                Activity activity = (Activity) this.holder;
                Intrinsics.checkNotNullParameter(activity, "activity");
                // The callback from extra is not called here; it goes to SwitchLambda with mode
                // 20, which is passed to launchTask.
                AppHelper.launchTask(activity, 0, null, new SwitchLambda(activity, null, (Function0) this.extra, 20), 14);
                return;
            }
            case 3: {
                Activity activity2 = (Activity) this.source;
                // The key "login.logout" supplies both the title and the button text. The fully
                // qualified name selects app.form.TaskRunnable, because the bare name in this file
                // refers to the imported TaskRunnable used in the default branch. It gets the
                // TextView, activity and ReportTask with mode 7.
                ExpiryBase.showConfirm(activity2, StringResources.get(activity2, "login.logout"), StringResources.get(activity2, "login.logoutConfirm"), null, StringResources.get(activity2, "login.logout"), true, false, null, new app.form.TaskRunnable((TextView) this.holder, activity2, (ReportTask) this.extra, 7), 200);
                return;
            }
            case 4: {
                ((FormViewBuilder) this.source).palette.invoke();
                // Unlike mode 2, the refresh is dispatched directly after the palette callback,
                // with the string from extra as its argument.
                AppHelper.dispatchAction((Activity) this.holder, "refresh", (String) this.extra);
                return;
            }
            case 5: {
                WeakReference instanceRef = TemplateInstallActivity.instanceRef;
                Ref.BooleanRef boolRef = (Ref.BooleanRef) this.source;
                // The flag flips first, so the rotation and visibility below both read the new
                // value. Example: false becomes true, the icon turns to 90 degrees over 220 ms and
                // the text becomes VISIBLE; a second tap turns it back to 0 and GONE.
                boolRef.element = !boolRef.element;
                ImageView imageView = (ImageView) ((Ref.ObjectRef) this.holder).element;
                // An empty icon holder only skips the animation; the text visibility still
                // changes.
                if (imageView != null) {
                    ViewPropertyAnimator viewPropertyAnimatorAnimate = imageView.animate();
                    if (viewPropertyAnimatorAnimate != null) {
                        ViewPropertyAnimator viewPropertyAnimatorRotation = viewPropertyAnimatorAnimate.rotation(boolRef.element ? 90.0f : 0.0f);
                        if (viewPropertyAnimatorRotation != null) {
                            ViewPropertyAnimator viewPropertyAnimatorDuration = viewPropertyAnimatorRotation.setDuration(220L);
                            if (viewPropertyAnimatorDuration != null) {
                                viewPropertyAnimatorDuration.start();
                            }
                        }
                    }
                }
                ((TextView) this.extra).setVisibility(!boolRef.element ? View.GONE : View.VISIBLE);
                return;
            }
            case 6: {
                String str = ((Board) this.holder).boardId;
                WidgetActivity activity3 = (WidgetActivity) this.source;
                activity3.boardId = str;
                ((SharedPreferences) this.extra).edit().putString("dash_lastAddBoard", str).apply();
                activity3.updateBoardButtons();
                activity3.updateAddButton();
                activity3.scrollToSelectedBoard(true);
                return;
            }
            case 7: {
                int unused = WidgetConfigActivity.INVALID_ID;
                WidgetConfigActivity activity4 = (WidgetConfigActivity) this.source;
                AppHelper.openConfig(activity4, (String) this.holder, ((DashItem) this.extra).params);
                return;
            }
            case 8: {
                Function0 function0 = (Function0) this.source;
                // A supplied callback replaces the default action. DefaultWidgetAction with mode 2
                // runs only when the callback is null.
                if (function0 != null) {
                    function0.invoke();
                    return;
                } else {
                    new DefaultWidgetAction(2, (Activity) this.holder, (WidgetInfo) this.extra).invoke();
                    return;
                }
            }
            case 9: {
                WidgetSpec spec = (WidgetSpec) this.source;
                FrameLayout frameLayout = (FrameLayout) this.holder;
                String str2 = spec.open;
                // The layout is removed whether or not a link is set. Navigation happens only when
                // spec.open is non-null, and it uses the spec's bundle key.
                NoticeUtils.removeWithAnimation(frameLayout, false);
                if (str2 != null) {
                    HomeNavigator.handleUrl((Activity) this.extra, str2, spec.bundleKey);
                    return;
                }
                return;
            }
            case 10: {
                Activity activity5 = (Activity) this.source;
                // Same confirm flow as mode 3, but the title comes from "alert.delete" and the
                // button from "common.delete". The job and builder go to app.form.TaskRunnable
                // with mode 16.
                ExpiryBase.showConfirm(activity5, StringResources.get(activity5, "alert.delete"), StringResources.get(activity5, "alert.deleteConfirm"), null, StringResources.get(activity5, "common.delete"), true, false, null, new app.form.TaskRunnable(activity5, (JobInstance) this.holder, (FormViewBuilder) this.extra, 16), 192);
                return;
            }
            case 11: {
                ((FormViewBuilder) this.source).palette.invoke();
                XBAlertsActivity activity6 = (XBAlertsActivity) this.holder;
                // The follow-up is posted on the activity's main handler 220 ms later instead of
                // running inside this click.
                activity6.mainHandler.postDelayed(new TaskRunnable2(18, activity6, (Candidate) this.extra), 220L);
                return;
            }
            case 12: {
                String str3 = (String) this.source;
                String str4 = (String) this.holder;
                XBNavGrantsActivity activity7 = (XBNavGrantsActivity) this.extra;
                Intrinsics.checkNotNullParameter(str3, "bundleId");
                Intrinsics.checkNotNullParameter(str4, "scheme");
                WeakReference weakReference = XbApp.currentActivity;
                Context context = XbApp.appContext;
                // Mode 0 is Context.MODE_PRIVATE. Without an app context nothing is revoked, but
                // the grants list is still redrawn at the end.
                SharedPreferences sharedPreferences = context != null ? context.getSharedPreferences("xb_nav_grants", 0) : null;
                if (sharedPreferences != null) {
                    Set<String> stringSet = sharedPreferences.getStringSet(str3, null);
                    if (stringSet != null) {
                        Set set2 = y4.k_2.M0(stringSet);
                        // Lowercasing with Locale.ROOT keeps matching independent of the device
                        // language. For example, the scheme "HTTPS" removes a stored "https".
                        String lowerCase = str4.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                        // Preferences are written only when the scheme was present. Removing the
                        // last scheme deletes the bundle key instead of storing an empty set.
                        if (set2.remove(lowerCase)) {
                            if (set2.isEmpty()) {
                                sharedPreferences.edit().remove(str3).apply();
                            } else {
                                sharedPreferences.edit().putStringSet(str3, set2).apply();
                            }
                        }
                    }
                }
                activity7.renderGrants();
                return;
            }
            default: {
                ActionItem actionItem = (ActionItem) this.source;
                actionItem.run.invoke();
                long dismissDelayMs = actionItem.dismissDelayMs;
                PanelDismissAction panelDismissAction = (PanelDismissAction) this.holder;
                // The item's action has already run. A positive delay posts the dismissal on the
                // clicked view, while zero or a negative value dismisses at once. Example:
                // dismissDelayMs 300 closes the panel 300 ms after the action.
                if (dismissDelayMs > 0) {
                    // This is the imported TaskRunnable, not app.form.TaskRunnable; it receives
                    // the panel layout and the dismiss action.
                    v.postDelayed(new TaskRunnable((LinearLayout) this.extra, panelDismissAction), dismissDelayMs);
                    return;
                } else {
                    panelDismissAction.invoke();
                    return;
                }
            }
        }
    }
}
