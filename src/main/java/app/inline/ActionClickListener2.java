/*
 * Dispatches one of seven click behaviours from a single listener, chosen by kind: 0 previews an
 * image thumbnail, 1 starts a background task for a login session, 2 and 3 launch sync jobs from
 * SyncActivity, 4 opens the template variant popup, 5 toggles a checkbox, and any other value
 * starts a job from XBTasksActivity. Each case casts the four Object fields to the types it
 * expects, so what a caller puts in each argument must match the kind it passes. The listener
 * keeps no state of its own; every change is written to the owner, activity or view objects it was
 * given.
 */
package app.inline;

import android.view.Gravity;
import app.action.SyncKeyJob;
import app.ui.SwitchLambda;
import kotlin.jvm.functions.Function1;
import app.support.BaseDecoder;
import M4.m_2;
import M4.r_2;
import kotlin.jvm.internal.Ref;
import cn.dalvovel.xbundleapp.BackgroundTask;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dalvovel.xbundleapp.BoardSwapClickListener;
import cn.dalvovel.xbundleapp.DeviceInfo;
import cn.dalvovel.xbundleapp.DeviceJob;
import cn.dalvovel.xbundleapp.FormViewBuilder;
import cn.dalvovel.xbundleapp.InstallPhase;
import cn.dalvovel.xbundleapp.JobStore;
import cn.dalvovel.xbundleapp.JobInstanceTask;
import cn.dalvovel.xbundleapp.LayoutUtils;
import cn.dalvovel.xbundleapp.LoginSessionsActivity;
import cn.dalvovel.xbundleapp.PopupDismissListener;
import cn.dalvovel.xbundleapp.R;
import cn.dalvovel.xbundleapp.Session;
import cn.dalvovel.xbundleapp.TaskUiAction;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.SyncActivity;
import cn.dalvovel.xbundleapp.ActionStore;
import cn.dalvovel.xbundleapp.SyncManager;
import cn.dalvovel.xbundleapp.TemplateInstallActivity;
import cn.dalvovel.xbundleapp.VariantOption;
import cn.dalvovel.xbundleapp.XBTasksActivity;

import java.util.List;

public final class ActionClickListener2 implements View.OnClickListener {
    // Selects which click action runs.
    public final int kind;
    /**
     * First constructor argument; its type depends on kind, e.g. ImageSelectInlineConfig for 0,
     * TemplateInstallActivity for 4, a TextView for the default case.
     */
    public final Object owner;
    /**
     * For kind 0 this is the loaded thumbnail bitmap or null; for kind 4 it is the slot index.
     */
    public final Object payload;
    public final Object extra;
    public final Object target;

    public ActionClickListener2(TemplateInstallActivity activity, Integer pos, String currentRef, List options) {
        this.kind = 4;
        this.owner = activity;
        this.payload = pos;
        this.extra = currentRef;
        this.target = options;
    }

    /**
     * Generic constructor: obj3 is stored in target and obj4 in extra, so ImageStripView passes
     * the ImageView third and the image path fourth.
     */
    public ActionClickListener2(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
        this.target = obj3;
        this.extra = obj4;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                // Tiles whose bitmap failed to load carry a null payload, so tapping them opens no
                // preview; nor does any tap while the strip is disabled.
                if (((ImageSelectInlineConfig) this.owner).enabled && this.payload != null) {
                    ImageView imageView = (ImageView) this.target;
                    Drawable drawable = imageView.getDrawable();
                    BaseDecoder.showImagePreview(imageView, (String) this.extra, drawable);
                }
                return;
            }
            case 1: {
                LoginSessionsActivity activity = (LoginSessionsActivity) this.owner;
                Context context = activity;
                // actionPending blocks repeated taps; this listener sets it but never clears it.
                if (!activity.actionPending) {
                    activity.actionPending = true;
                    Ref.ObjectRef buttonRef = (Ref.ObjectRef) this.target;
                    TextView button = (TextView) buttonRef.element;
                    FormViewBuilder builder = (FormViewBuilder) this.payload;
                    FormViewBuilder.setButtonEnabled(button, false);
                    Session session = (Session) this.extra;
                    String sessionId = session.id;
                    TaskUiAction action = new TaskUiAction(context, builder, buttonRef, session, 4);
                    Context applicationContext = context.getApplicationContext();
                    // Prefers the application context for the task, falling back to the activity
                    // when getApplicationContext returns null.
                    Context taskContext = applicationContext != null ? applicationContext : context;
                    com.bumptech.glide.d_2.B0(31, new app.form.TaskRunnable(8, taskContext, action, sessionId), null);
                }
                return;
            }
            case 2: {
                if (((m_2) this.owner).a) {
                    ((FormViewBuilder) this.payload).dismiss.invoke();
                    // The builder's dismiss has just run; the status text is set and rendered
                    // before launchSync, so the activity shows the enabling message before the job
                    // starts.
                    SyncActivity activity = (SyncActivity) this.target;
                    activity.statusText = StringResources.get(activity, "sync.enabling");
                    activity.render();
                    ActionStore callback = new ActionStore(activity, 11);
                    byte[] key = (byte[]) this.extra;
                    SyncManager.launchSync(callback, new SyncKeyJob(key, null));
                }
                return;
            }
            case 3: {
                // Field a of the payload holds the button; the same holder is also given to
                // SwitchLambda with kind 14.
                r_2 buttonRef = (r_2) this.payload;
                TextView button = (TextView) buttonRef.a;
                FormViewBuilder builder = (FormViewBuilder) this.owner;
                FormViewBuilder.setButtonEnabled(button, false);
                String deviceId = ((DeviceInfo) this.target).id;
                SyncActivity activity = (SyncActivity) this.extra;
                SyncManager.launchSync(new SwitchLambda(builder, activity, buttonRef, 14), new DeviceJob(deviceId, null));
                return;
            }
            case 4: {
                int iIntValue = (Integer) this.payload;
                String currentRef = (String) this.extra;
                TemplateInstallActivity activity = (TemplateInstallActivity) this.owner;
                // Acts only in PREVIEW mode while the activity is not busy; in any other state the
                // tap does nothing.
                if (activity.viewMode != InstallPhase.PREVIEW || activity.busy) {
                    return;
                }
                // An earlier popup is dismissed so repeated taps replace it instead of stacking a
                // second one.
                PopupWindow popupWindow = activity.popupWindow;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(1);
                int iDpToPx = activity.dpToPx(6);
                linearLayout.setPadding(iDpToPx, iDpToPx, iDpToPx, iDpToPx);
                FrameLayout frameLayout = new FrameLayout(activity);
                GradientDrawable cardBg = new GradientDrawable();
                cardBg.setCornerRadius(activity.dpToPxFloat(14.0f));
                cardBg.setColor(Color.parseColor(activity.isDarkTheme() ? "#20232A" : "#FFFFFF"));
                // The stroke is half a dp rounded, but at least one pixel, so where 0.5dp rounds
                // to 0 the border still draws.
                cardBg.setStroke(Math.max(1, Math.round(activity.dpToPxFloat(0.5f))), Color.parseColor(activity.isDarkTheme() ? "#17FFFFFF" : "#140F141E"));
                frameLayout.setBackground(cardBg);
                frameLayout.setClipToOutline(true);
                frameLayout.addView(linearLayout);
                // 236dp wide, wrap-content tall and focusable; the same 236dp is used again for
                // measuring and for the x offset.
                PopupWindow popupWindow2 = new PopupWindow(frameLayout, activity.dpToPx(236), -2, true);
                popupWindow2.setOutsideTouchable(true);
                popupWindow2.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow2.setElevation(activity.dpToPxFloat(16.0f));
                activity.popupWindow = popupWindow2;
                popupWindow2.setOnDismissListener(new PopupDismissListener(activity, popupWindow2, 2));
                for (VariantOption opt : (List<VariantOption>) this.target) {
                    // z marks the current variant; it drives the row tint, bold label and check
                    // icon, and is passed on to the row's listener.
                    boolean z = opt.ref.equals(currentRef);
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(0);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(activity.dpToPx(10), activity.dpToPx(9), activity.dpToPx(10), activity.dpToPx(9));
                    row.setClickable(true);
                    GradientDrawable rowBg = new GradientDrawable();
                    rowBg.setCornerRadius(activity.dpToPxFloat(9.0f));
                    rowBg.setColor(z ? Color.parseColor(activity.isDarkTheme() ? "#296FE8BE" : "#1F128F66") : 0);
                    row.setBackground(rowBg);
                    TextView labelTv = new TextView(activity);
                    int iIntValue2 = opt.layout;
                    // The layout is encoded as columns * 10 + rows.
                    int i = iIntValue2 / 10;
                    int i2 = iIntValue2 % 10;
                    // Both digits must be 1 to 9: 34 gives "3×4", while 5 or 100 fall back to
                    // "2×2".
                    String str = (i < 1 || i >= 10 || i2 < 1 || i2 >= 10) ? "2×2" : i + "×" + i2;
                    labelTv.setText(str);
                    labelTv.setTextSize(15.0f);
                    labelTv.setTextColor(Color.parseColor(activity.isDarkTheme() ? "#F3F4F6" : "#0E1116"));
                    if (z) {
                        labelTv.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    row.addView(labelTv, new LinearLayout.LayoutParams(-2, -2));
                    TextView titleTv = new TextView(activity);
                    titleTv.setText(opt.title);
                    titleTv.setTextSize(13.0f);
                    LayoutUtils.styleText(activity.isDarkTheme() ? "#8E939B" : "#6B7280", titleTv, 1);
                    titleTv.setEllipsize(TextUtils.TruncateAt.END);
                    // Zero width with weight 1 makes the title take the remaining row width,
                    // ellipsized at the end when it is too long.
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    titleParams.setMarginStart(activity.dpToPx(10));
                    row.addView(titleTv, titleParams);
                    if (z) {
                        ImageView checkIv = new ImageView(activity);
                        checkIv.setImageResource(R.drawable.ic_check_circle);
                        ColorStateList colorStateListValueOf = ColorStateList.valueOf(Color.parseColor(activity.isDarkTheme() ? "#6FE8BE" : "#128F66"));
                        checkIv.setImageTintList(colorStateListValueOf);
                        int iDpToPx2 = activity.dpToPx(14);
                        int iDpToPx3 = activity.dpToPx(14);
                        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(iDpToPx2, iDpToPx3);
                        checkParams.setMarginStart(activity.dpToPx(8));
                        row.addView(checkIv, checkParams);
                    }
                    row.setOnClickListener(new BoardSwapClickListener(popupWindow2, z, activity, iIntValue, opt));
                    linearLayout.addView(row, new LinearLayout.LayoutParams(-1, -2));
                }
                // Measures the card at exactly 236dp wide with unspecified height so its real
                // height is known before choosing where to place it.
                frameLayout.measure(View.MeasureSpec.makeMeasureSpec(activity.dpToPx(236), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, 0));
                int[] iArr = new int[2];
                v.getLocationInWindow(iArr);
                int i3 = iArr[1];
                int iDpToPx4 = activity.dpToPx(8);
                // The x offset, anchor width minus 236dp, lines up the popup's right edge with the
                // anchor's. The popup drops 4dp below when anchor top i3, anchor height, popup
                // height and 8dp fit in the usable height; otherwise the offset is minus (anchor
                // height + popup height + 4dp), putting it 4dp above. E.g. at 3x density, anchor
                // top 1800, height 100, popup 600, decor 2400, bar 144: 2524 exceeds 2256, so y is
                // -712.
                int height = activity.getWindow().getDecorView().getHeight();
                android.content.res.Resources resources = activity.getResources();
                // A missing navigation_bar_height resource counts as 0.
                int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                // Open above the anchor when the popup would reach into the navigation bar.
                popupWindow2.showAsDropDown(v, v.getWidth() - activity.dpToPx(236), (v.getHeight() + i3) + frameLayout.getMeasuredHeight() + iDpToPx4 <= height - (identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0) ? activity.dpToPx(4) : -(v.getHeight() + frameLayout.getMeasuredHeight() + activity.dpToPx(4)));
                return;
            }
            case 5: {
                m_2 checked = (m_2) this.owner;
                // Flips the flag before the checkbox redraw and the callback so both see the new
                // value.
                checked.a ^= true;
                FormViewBuilder.updateCheckbox((ImageView) this.target, checked, (FormViewBuilder) this.extra);
                Boolean value = checked.a;
                ((Function1) this.payload).invoke(value);
                return;
            }
            default: {
                TextView button = (TextView) this.owner;
                // isEnabled serves as the re-entry guard: the button is disabled here and this
                // code never re-enables it.
                if (button.isEnabled()) {
                    button.setEnabled(false);
                    button.setAlpha(0.5F);
                    XBTasksActivity activity = (XBTasksActivity) this.payload;
                    button.setText(StringResources.get(activity, "task.running"));
                    JobStore.JobInstance job = (JobStore.JobInstance) this.extra;
                    FormViewBuilder builder = (FormViewBuilder) this.target;
                    JobInstanceTask task = new JobInstanceTask(builder, activity, job, null);
                    X4.B_2.v(activity.scope, null, task, 3);
                }
                return;
            }
        }
    }
}
