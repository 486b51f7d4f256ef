/*
 * Single-argument callback whose behaviour is picked by a dispatch number: it builds sheet
 * contents (rule picker, refresh-speed explainer, task run log), reacts to outcomes (login start,
 * session revoke, sync give failure, board adjust response) and updates picker state. Up to four
 * captured objects sit in untyped fields, and each branch of g casts them back to the types its
 * constructor stored. Branch 0 builds an option list whose row callback is a new dispatch-1
 * instance, so the two work as a pair: 0 renders the candidates and 1 handles the tapped index.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.form.ClickAction;
import app.inline.ActionClickListener2;
import app.tasks.TaskRunnable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/* Dispatches to one of several UI callbacks, selected by kind. */
public final class TaskUiAction implements L4.l_2 {
    /**
     * Fixed at construction; the four typed constructors set 9, 3, 1 and 8, and the other numbers
     * come only through the general constructor.
     */
    public final int $methodDispatch;

    /**
     * Meaning and type depend on the dispatch number; a branch that receives another type fails
     * with ClassCastException when g runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public TaskUiAction(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        // Argument order differs from field order: the first argument goes to fourth (the activity
        // or main subject), the next three to first, second and third.
        this.$methodDispatch = i;        this.fourth = obj;        this.first = obj2;        this.second = obj3;        this.third = obj4;
    }
    /**
     * Dispatch 9, handled by the default branch: fourth is the rule, first the job instance,
     * second the string given to titleFor, third the tasks activity.
     */
    public TaskUiAction(JobRule jobRule, String str, JobStore.JobInstance jobInstance, XBTasksActivity xBTasksActivity) {
        this(jobRule, jobInstance, str, xBTasksActivity, 9);
    }
    /**
     * Dispatch 3: fourth is the activity, first the row, second the progress ring, third the
     * reference holding the follow-up callback.
     */
    public TaskUiAction(LinearLayout linearLayout, ProgressRingView progressRingView, M4.r_2 objectRef, Activity activity) {
        this(activity, linearLayout, progressRingView, objectRef, 3);
    }
    /**
     * Dispatch 1: fourth is the activity, first the candidate list, second the host, third the
     * callback passed on to TaskRunnable.
     */
    public TaskUiAction(FormViewBuilder formViewBuilder, List list, Activity activity, L4.a_2 callback) {
        this(activity, list, formViewBuilder, callback, 1);
    }
    /**
     * Dispatch 8: note the swap relative to the parameter order, so second holds the string and
     * third the list.
     */
    public TaskUiAction(TemplateInstallActivity templateInstallActivity, BundleConfig bundleConfig, List list, String str) {
        this(templateInstallActivity, bundleConfig, str, list, 8);
    }

    /**
     * Runs the branch for $methodDispatch with p0 as the argument whose type that branch expects,
     * and ends by returning the same shared value.
     */
    @Override
    public final Object g(Object p0) {
        kotlin.Unit unit;
        switch (this.$methodDispatch) {
            // p0 is the sheet host; it gets a title, a prompt and one option per candidate,
            // labelled with the candidate's rule title for the string in second.
            case 0:
                FormViewBuilder formViewBuilder = (FormViewBuilder) p0;
                M4.j_2.e(formViewBuilder, "host");
                Activity activity = (Activity) this.fourth;
                formViewBuilder.addTitle(StringResources.get(activity, "alert.add"));
                FormViewBuilder.createLabel(formViewBuilder, StringResources.get(activity, "alert.pickRule"));
                ArrayList arrayList = new ArrayList(y4.m_2.a0((Iterable) this.first, 10));
                Iterator it2 = ((Iterable) this.first).iterator();
                while (it2.hasNext()) {
                    arrayList.add(((Candidate2) it2.next()).rule.titleFor((String) this.second));
                }
                // Labels are built in list order, so the index the dispatch-1 callback receives
                // points at the same candidate; row spacing is 12 dp times density, e.g. 36 px at
                // density 3.0.
                formViewBuilder.addOptionRows(arrayList, (int) (Integer.valueOf(12).floatValue() * formViewBuilder.density), new TaskUiAction(formViewBuilder, (List) this.first, activity, (L4.a_2) this.third));
                unit = x4.u_2.a;
                break;
            case 1:
                // p0 is the tapped index and must lie inside the candidate list, or get throws
                // IndexOutOfBoundsException.
                int intValue = ((Number) p0).intValue();
                ((FormViewBuilder) this.second).palette.a();
                Candidate2 candidate2 = (Candidate2) ((List) this.first).get(intValue);
                // The TaskRunnable (kind 15) is posted to the main looper with a 220 ms delay
                // instead of running inside this call.
                new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable((Activity) this.fourth, candidate2, (L4.a_2) this.third, 15), 220L);
                unit = x4.u_2.a;
                break;
            case 2:
                // The panels get a flag that is true only when p0 is false and the holder in
                // fourth also reads true; p0 true always passes false.
                boolean booleanValue = ((Boolean) p0).booleanValue();
                AppHelper.switchPanels((FrameLayout) this.first, (FrameLayout) this.second, (FrameLayout) this.third, !booleanValue && ((M4.m_2) this.fourth).a);
                unit = x4.u_2.a;
                break;
            case 3:
                // p0 is an UninstallResult; OK leaves the UI untouched.
                UninstallResult uninstallResult = (UninstallResult) p0;
                M4.j_2.e(uninstallResult, "r");
                // Any other result hides the row (INVISIBLE keeps its space), removes the ring,
                // calls the function in third's reference with false, then shows the message
                // WeChatAuth.errorMessage builds for LOGIN mode, if it returns one.
                if (uninstallResult != UninstallResult.OK) {
                    ((LinearLayout) this.first).setVisibility(View.INVISIBLE);
                    ((ProgressRingView) this.second).setVisibility(View.GONE);
                    ((L4.l_2) ((M4.r_2) this.third).a).g(Boolean.FALSE);
                    LoginMode loginMode = LoginMode.LOGIN;
                    Activity activity2 = (Activity) this.fourth;
                    String errorMessage = WeChatAuth.errorMessage(activity2, uninstallResult, loginMode);
                    if (errorMessage != null) {
                        Toaster.showMessageDefault(activity2, errorMessage, MessageLevel.ERROR, 8);
                    }
                }
                unit = x4.u_2.a;
                break;
            case 4:
                // p0 tells whether revoking the session in third succeeded; actionPending is
                // cleared first in both outcomes.
                boolean booleanValue2 = ((Boolean) p0).booleanValue();
                LoginSessionsActivity loginSessionsActivity = (LoginSessionsActivity) this.fourth;
                loginSessionsActivity.actionPending = false;
                FormViewBuilder formViewBuilder2 = (FormViewBuilder) this.first;
                // On success the revoked session is dropped by id from the cached list, which is
                // rebuilt and then reloaded; a null cached list stays null.
                if (booleanValue2) {
                    formViewBuilder2.palette.a();
                    ExpiryBase.showStatus(loginSessionsActivity, StringResources.get(loginSessionsActivity, "sess.revoked"), MessageLevel.SUCCESS);
                    Iterable iterable = loginSessionsActivity.sessions;
                    ArrayList arrayList2 = null;
                    if (iterable != null) {
                        arrayList2 = new ArrayList();
                        for (Object obj : iterable) {
                            Object obj2 = obj;
                            if (!((Session) obj).id.equals(((Session) this.third).id)) {
                                arrayList2.add(obj2);
                            }
                        }
                    }
                    loginSessionsActivity.sessions = arrayList2;
                    loginSessionsActivity.rebuildList();
                    loginSessionsActivity.loadSessions();
                } else {
                    // On failure the button kept in second's reference is re-enabled; if that
                    // reference was never filled, the branch ends with a NullPointerException from
                    // throw null.
                    Object obj3 = ((kotlin.jvm.internal.Ref.ObjectRef) this.second).element;
                    if (obj3 == null) {
                        M4.j_2.h("btn");
                        throw null;
                    }
                    TextView textView = (TextView) obj3;
                    formViewBuilder2.getClass();
                    FormViewBuilder.setButtonEnabled(textView, true);
                    ExpiryBase.showStatus(loginSessionsActivity, StringResources.get(loginSessionsActivity, "sess.offline"), MessageLevel.ERROR);
                }
                unit = x4.u_2.a;
                break;
            case 5:
                // p0 is the sheet host; builds the refresh explainer: title, lead text with second
                // formatted in, a card comparing two speed rows, a note, a learn-more button wired
                // with the string in third, and a dismiss button.
                FormViewBuilder formViewBuilder3 = (FormViewBuilder) p0;
                M4.j_2.e(formViewBuilder3, "h");
                Activity activity3 = (Activity) this.fourth;
                TextView textView2 = new TextView(activity3);
                textView2.setText(StringResources.get(activity3, "pro.refresh.title"));
                textView2.setTextSize(20.0f);
                textView2.setTypeface(textView2.getTypeface(), Typeface.BOLD);
                boolean z = formViewBuilder3.dark;
                textView2.setTextColor(ThemeColors.titleColor(z));
                textView2.setLayoutParams(FormViewBuilder.rowParams(0));
                ViewGroup viewGroup = formViewBuilder3.rootLayout;
                viewGroup.addView(textView2);
                TextView textView3 = new TextView(activity3);
                // The lead string is a format pattern that receives a single argument, the string
                // from second.
                textView3.setText(String.format(StringResources.get(activity3, "pro.refresh.lead"), Arrays.copyOf(new Object[]{(String) this.second}, 1)));
                textView3.setTextSize(15.0f);
                textView3.setLineSpacing(0.0f, 1.2f);
                textView3.setTextColor(ThemeColors.bodyColor(z));
                float floatValue = Integer.valueOf(8).floatValue();
                float f = formViewBuilder3.density;
                textView3.setLayoutParams(FormViewBuilder.rowParams((int) (floatValue * f)));
                viewGroup.addView(textView3);
                LinearLayout linearLayout = new LinearLayout(activity3);
                linearLayout.setOrientation(1);
                // Sizes here are dp values times density, truncated to int, e.g. 16 dp at density
                // 2.75 gives 44 px padding.
                GradientDrawable applyLayoutPadding = LayoutUtils.applyLayoutPadding(linearLayout, (int) (Integer.valueOf(16).floatValue() * f), (int) (Integer.valueOf(4).floatValue() * f), (int) (Integer.valueOf(16).floatValue() * f), (int) (Integer.valueOf(4).floatValue() * f));
                applyLayoutPadding.setCornerRadius((int) (Integer.valueOf(12).floatValue() * f));
                applyLayoutPadding.setColor(Color.parseColor(z ? "#0EFFFFFF" : "#0A0F141E"));
                linearLayout.setBackground(applyLayoutPadding);
                linearLayout.setLayoutParams(FormViewBuilder.rowParams((int) (Integer.valueOf(12).floatValue() * f)));
                // The free row always shows the fixed value 300 with both flags off; the pro row
                // takes fastestSec and windowed from the SlowedSpec in first and sets the last
                // flag.
                linearLayout.addView(WidgetHelpers.createProgressRow(activity3, formViewBuilder3, StringResources.get(activity3, "pro.refresh.rowFree"), 300, false, false));
                View view = new View(activity3);
                view.setBackgroundColor(Color.parseColor(z ? "#262A31" : "#E4E7EC"));
                // A one-pixel divider spanning the card width (-1 is MATCH_PARENT); its height is
                // not scaled by density.
                view.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
                linearLayout.addView(view);
                linearLayout.addView(WidgetHelpers.createProgressRow(activity3, formViewBuilder3, StringResources.get(activity3, "pro.refresh.rowPro"), ((SlowedSpec) this.first).fastestSec, ((SlowedSpec) this.first).windowed, true));
                viewGroup.addView(linearLayout);
                TextView textView4 = new TextView(activity3);
                textView4.setText(StringResources.get(activity3, "pro.refresh.manual"));
                textView4.setTextSize(13.0f);
                textView4.setLineSpacing(0.0f, 1.2f);
                textView4.setTextColor(ThemeColors.bodyColor(z));
                textView4.setLayoutParams(FormViewBuilder.rowParams((int) (Integer.valueOf(12).floatValue() * f)));
                viewGroup.addView(textView4);
                TextView textView5 = new TextView(activity3);
                textView5.setText(StringResources.get(activity3, "pro.learnMore"));
                textView5.setTextSize(17.0f);
                textView5.setTypeface(textView5.getTypeface(), Typeface.BOLD);
                textView5.setGravity(Gravity.CENTER);
                textView5.setTextColor(ThemeColors.onAccentColor(z));
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius((int) LayoutUtils.scaleBy(f, 14));
                gradientDrawable.setColor(ThemeColors.accentColor(z));
                textView5.setBackground(gradientDrawable);
                textView5.setClickable(true);
                textView5.setOnClickListener(new ClickAction(formViewBuilder3, activity3, (String) this.third, 4));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, (int) LayoutUtils.scaleBy(f, 50));
                layoutParams.topMargin = (int) LayoutUtils.scaleBy(f, 24);
                textView5.setLayoutParams(layoutParams);
                viewGroup.addView(textView5);
                TextView textView6 = new TextView(activity3);
                textView6.setText(StringResources.get(activity3, "common.gotIt"));
                textView6.setTextSize(15.0f);
                textView6.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                textView6.setGravity(Gravity.CENTER);
                textView6.setTextColor(ThemeColors.bodyColor(z));
                textView6.setClickable(true);
                textView6.setOnClickListener(new ActionClickListener4(1, null, formViewBuilder3));
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, (int) LayoutUtils.scaleBy(f, 44));
                layoutParams2.topMargin = (int) (Integer.valueOf(4).floatValue() * f);
                textView6.setLayoutParams(layoutParams2);
                viewGroup.addView(textView6);
                unit = x4.u_2.a;
                break;
            case 6:
                // p0 indexes ReportReason.values(); an out-of-range index throws
                // ArrayIndexOutOfBoundsException.
                int intValue2 = ((Number) p0).intValue();
                ReportReason value = ReportReason.values()[intValue2];
                M4.r_2 objectRef = (M4.r_2) this.fourth;
                objectRef.a = value;
                // The chosen reason is written into the reference in fourth before the picker is
                // redrawn, so the redraw sees the new choice.
                ThemeColors.renderReasonPicker((FormViewBuilder) this.first, (M4.r_2) this.second, objectRef, (M4.m_2) this.third);
                unit = x4.u_2.a;
                break;
            case 7:
                // p0 is the error from a sync give attempt; it is always logged under XBSYNC.
                Throwable th = (Throwable) p0;
                byte[] bArr = SyncActivity.pendingPayload;
                M4.j_2.e(th, "e");
                Log.w("XBSYNC", "pair give failed: " + th);
                SyncActivity syncActivity = (SyncActivity) this.first;
                // The status is set to FAILED only while SyncActivity.isAlive accepts the activity
                // and the flag holder in fourth.
                if (SyncActivity.isAlive((M4.m_2) this.fourth, syncActivity)) {
                    SyncActivity.renderGiveStatus((M4.r_2) this.second, syncActivity, (FormViewBuilder) this.third, ConnectionState.FAILED, null);
                }
                unit = x4.u_2.a;
                break;
            case 8:
                // p0 is the board adjust outcome, a ScanSnapshot or a NetworkErrorCode; any other
                // subtype throws NoWhenBranchMatchedException.
                EmptyBase obj4 = (EmptyBase) p0;
                WeakReference weakReference = TemplateInstallActivity.hostActivityRef;
                M4.j_2.e(obj4, "out");
                TemplateInstallActivity templateInstallActivity = (TemplateInstallActivity) this.fourth;
                // pendingCallback is cleared before the checks, so it is dropped even when the
                // activity is finishing, destroyed or no longer in PREVIEW and the result is
                // ignored.
                templateInstallActivity.pendingCallback = null;
                if (!templateInstallActivity.isFinishing() && !templateInstallActivity.isDestroyed() && templateInstallActivity.viewMode == InstallPhase.PREVIEW) {
                    templateInstallActivity.setBusy(false, false);
                    BundleConfig bundleConfig = (BundleConfig) this.first;
                    if (obj4 instanceof ScanSnapshot) {
                        ScanSnapshot scanSnapshot = (ScanSnapshot) obj4;
                        RoundResult roundResult = scanSnapshot.header;
                        // A round with no items and no unmet entries keeps the current payload:
                        // only session, round and rounds left are copied into the config, and the
                        // empty message is shown.
                        if (((List) roundResult.items).isEmpty() && ((List) roundResult.unmet).isEmpty()) {
                            bundleConfig.getClass();
                            String str = roundResult.session;
                            M4.j_2.e(str, "<set-?>");
                            bundleConfig.name = str;
                            bundleConfig.revision = roundResult.round;
                            bundleConfig.count = roundResult.roundsLeft;
                            templateInstallActivity.errorMessage = StringResources.get(templateInstallActivity, "aiBoard.empty");
                            templateInstallActivity.renderFooter();
                        } else {
                            U4.o_2 regex = WidgetUrlCodec.secretPattern;
                            // Otherwise the new payload is applied with the whitespace-trimmed
                            // prompt from second and the list from third, the input field is
                            // cleared and the preview redrawn.
                            String trimWhitespace = WidgetUrlCodec.trimWhitespace((String) this.second);
                            List list = (List) this.third;
                            bundleConfig.applyPayload(roundResult, scanSnapshot.entries, list, trimWhitespace, scanSnapshot.items);
                            TextView textView7 = templateInstallActivity.inputField;
                            if (textView7 != null) {
                                textView7.setText("");
                            }
                            TemplateInstallActivity.refreshPreview(templateInstallActivity, true, null, 2);
                        }
                    } else {
                        if (!(obj4 instanceof NetworkErrorCode)) {
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        NetworkErrorCode error = (NetworkErrorCode) obj4;
                        String code = error.code;
                        Log.i("XBAIBOARD", "adjust error " + code);
                        String map = WidgetJsonUtils.mapErrorCode(code);
                        // The mapped key decides the footer: hide shows the generic failure, login
                        // opens the login prompt and roundsExhausted sets count to 0, both leaving
                        // errorMessage as it was, and any other key reads aiBoard.err.<key>.
                        switch (map) {
                            case "hide":
                                templateInstallActivity.errorMessage = StringResources.get(templateInstallActivity, "aiBoard.err.failed");
                                break;
                            case "login":
                                AppHelper.promptLogin(6, new TemplateInstallAction2(templateInstallActivity, 13), templateInstallActivity, false);
                                break;
                            case "roundsExhausted":
                                bundleConfig.count = 0;
                                break;
                            case "quota":
                                String a = StringResources.get(templateInstallActivity, "aiBoard.err.quota");
                                Integer num = error.httpStatus;
                                // The quota text, the {n} token and httpStatus are passed to
                                // U4.z_2.v0, with BoardClient.resolveWidgetLimit used in place of
                                // httpStatus when it is null.
                                templateInstallActivity.errorMessage = U4.z_2.v0(a, "{n}", String.valueOf(num != null ? num.intValue() : BoardClient.resolveWidgetLimit(templateInstallActivity)));
                                break;
                            default:
                                templateInstallActivity.errorMessage = StringResources.get(templateInstallActivity, "aiBoard.err.".concat(map));
                                break;
                        }
                        templateInstallActivity.renderFooter();
                    }
                }
                unit = x4.u_2.a;
                break;
            default:
                // Dispatch 9 and every unlisted number: p0 is the sheet host; shows the rule
                // title, a bundle and interval label, the run log and a run-now button.
                FormViewBuilder formViewBuilder4 = (FormViewBuilder) p0;
                int i = XBTasksActivity.defaultIndex;
                M4.j_2.e(formViewBuilder4, "host");
                JobRule jobRule = (JobRule) this.fourth;
                formViewBuilder4.addTitle(jobRule.titleFor((String) this.second));
                com.google.gson.Gson gson = BundleRepo.gson;
                BundleInfo findBundle = BundleRepo.findBundle(((JobStore.JobInstance) this.first).getBundleKey());
                XBTasksActivity xBTasksActivity = (XBTasksActivity) this.third;
                // Falls back to the raw bundle key when BundleRepo finds no bundle for it.
                String p = findBundle != null ? ExpiryBase.displayName(findBundle, xBTasksActivity) : ((JobStore.JobInstance) this.first).getBundleKey();
                Set knownKeys = RuleNormalizer.knownKeys;
                FormViewBuilder.createLabel(formViewBuilder4, p + " · " + AppHelper.formatInterval(xBTasksActivity, RuleNormalizer.getRefreshMap(jobRule.raw)));
                TextView textView8 = new TextView(xBTasksActivity);
                Context context = textView8.getContext();
                M4.j_2.d(context, "getContext(...)");
                textView8.setText(StringResources.get(context, "task.runLog"));
                textView8.setTextSize(12.0f);
                boolean z2 = formViewBuilder4.dark;
                // The float returned by applyTextColor serves as the dp spacing for this label,
                // scaled by density like the other sizes.
                float labelGap = LayoutUtils.applyTextColor(z2 ? "#8E939B" : "#6B7280", textView8, 14);
                textView8.setLayoutParams(FormViewBuilder.rowParams((int) (labelGap * formViewBuilder4.density)));
                ViewGroup viewGroup2 = formViewBuilder4.rootLayout;
                viewGroup2.addView(textView8);
                Type runsType = AlertHistoryLoader.tTasks;
                List w = AlertHistoryLoader.loadTasks(((JobStore.JobInstance) this.first).getBundleKey(), ((JobStore.JobInstance) this.first).getRuleId());
                // With no recorded runs a single never-run line is added.
                if (w.isEmpty()) {
                    TextView textView9 = new TextView(xBTasksActivity);
                    Context context2 = textView9.getContext();
                    M4.j_2.d(context2, "getContext(...)");
                    textView9.setText(StringResources.get(context2, "task.neverRun"));
                    textView9.setTextSize(13.0f);
                    textView9.setTextColor(Color.parseColor(z2 ? "#8E939B" : "#6B7280"));
                    textView9.setLayoutParams(FormViewBuilder.rowParams((int) (Integer.valueOf(6).floatValue() * formViewBuilder4.density)));
                    viewGroup2.addView(textView9);
                }
                // Rows come from passing the loaded runs and 12 to y4.k_2.D0; each row is a
                // weighted timestamp on the left and a result label on the right.
                for (JobStore.TaskRun taskRun : (List<JobStore.TaskRun>) y4.k_2.D0(w, 12)) {
                    LinearLayout linearLayout2 = new LinearLayout(xBTasksActivity);
                    linearLayout2.setOrientation(0);
                    linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout2.setLayoutParams(FormViewBuilder.rowParams((int) LayoutUtils.scaleBy(formViewBuilder4.density, 6)));
                    TextView textView10 = new TextView(xBTasksActivity);
                    // The timestamp uses the fixed pattern MM-dd HH:mm with US locale, in the
                    // device's default time zone.
                    textView10.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date(taskRun.getAt())));
                    textView10.setTextSize(13.0f);
                    textView10.setTextColor(Color.parseColor(z2 ? "#F3F4F6" : "#0E1116"));
                    textView10.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    linearLayout2.addView(textView10);
                    TextView textView11 = new TextView(xBTasksActivity);
                    String result = taskRun.getResult();
                    String str;
                    // ok and deferred get their own labels; every other result value shows the
                    // unknown label.
                    if (M4.j_2.a(result, "ok")) {
                        Context context3 = textView11.getContext();
                        M4.j_2.d(context3, "getContext(...)");
                        str = StringResources.get(context3, "task.result.ok");
                    } else if (M4.j_2.a(result, "deferred")) {
                        Context context4 = textView11.getContext();
                        M4.j_2.d(context4, "getContext(...)");
                        str = StringResources.get(context4, "task.result.deferred");
                    } else {
                        Context context5 = textView11.getContext();
                        M4.j_2.d(context5, "getContext(...)");
                        str = StringResources.get(context5, "task.result.unknown");
                    }
                    Context context6 = textView11.getContext();
                    M4.j_2.d(context6, "getContext(...)");
                    // The source suffix selects an alert.source.<source> string, joined to the
                    // result label with a middle dot.
                    textView11.setText(str + " · " + StringResources.get(context6, "alert.source." + taskRun.getSource()));
                    textView11.setTextSize(12.0f);
                    // Only a result of exactly unknown gets the separate colour pair; other
                    // unrecognised results keep the unknown label in the muted colours.
                    textView11.setTextColor(M4.j_2.a(taskRun.getResult(), "unknown") ? Color.parseColor(z2 ? "#FF453A" : "#FF3B30") : Color.parseColor(z2 ? "#8E939B" : "#6B7280"));
                    linearLayout2.addView(textView11);
                    viewGroup2.addView(linearLayout2);
                }
                TextView textView12 = new TextView(xBTasksActivity);
                Context context7 = textView12.getContext();
                M4.j_2.d(context7, "getContext(...)");
                textView12.setText(StringResources.get(context7, "task.runNow"));
                textView12.setTextSize(15.0f);
                textView12.setTypeface(textView12.getTypeface(), Typeface.BOLD);
                textView12.setGravity(Gravity.CENTER);
                textView12.setTextColor(Color.parseColor(z2 ? "#0B0C0E" : "#FFFFFF"));
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setCornerRadius((int) LayoutUtils.scaleBy(formViewBuilder4.density, 14));
                gradientDrawable2.setColor(Color.parseColor(z2 ? "#6FE8BE" : "#128F66"));
                textView12.setBackground(gradientDrawable2);
                LinearLayout.LayoutParams rowParams = FormViewBuilder.rowParams((int) (Integer.valueOf(16).floatValue() * formViewBuilder4.density));
                // The height from rowParams is replaced with a fixed 50 dp, e.g. 150 px at density
                // 3.0.
                rowParams.height = (int) LayoutUtils.scaleBy(formViewBuilder4.density, 50);
                textView12.setLayoutParams(rowParams);
                // The click handler (kind 6) gets the button, activity, host and job instance, so
                // the run starts for the same job shown in the log.
                textView12.setOnClickListener(new ActionClickListener2(textView12, xBTasksActivity, formViewBuilder4, (JobStore.JobInstance) this.first, 6));
                viewGroup2.addView(textView12);
                unit = x4.u_2.a;
                break;
        }
        return unit;
    }
}
