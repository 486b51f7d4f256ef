package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.EditText;

import java.util.UUID;

import org.json.JSONObject;

public final class FeedbackSubmitAction implements L4.a_2 {
    public final M4.r_2 typeRef;
    public final EditText bodyInput;
    public final Activity activity;
    public final M4.m_2 submitting;
    public final EditText contactInput;
    public final M4.m_2 attachDiagnostics;
    public final M4.r_2 requestIdRef;
    public final M4.m_2 wishChecked;
    public final FormViewBuilder form;
    public final M4.r_2 dialogRef;
    public final EditText sourceInput;
    public final M4.r_2 freqRef;
    public final M4.r_2 placeRef;
    public final FeedbackTarget target;
    public final L4.a_2 onDone;

    public FeedbackSubmitAction(M4.r_2 typeRef, EditText bodyInput, Activity activity, M4.m_2 submitting,
            EditText contactInput, M4.m_2 attachDiagnostics, M4.r_2 requestIdRef, M4.m_2 wishChecked,
            FormViewBuilder form, M4.r_2 dialogRef, EditText sourceInput, M4.r_2 freqRef, M4.r_2 placeRef,
            FeedbackTarget target, L4.a_2 onDone) {
        this.typeRef = typeRef;
        this.bodyInput = bodyInput;
        this.activity = activity;
        this.submitting = submitting;
        this.contactInput = contactInput;
        this.attachDiagnostics = attachDiagnostics;
        this.requestIdRef = requestIdRef;
        this.wishChecked = wishChecked;
        this.form = form;
        this.dialogRef = dialogRef;
        this.sourceInput = sourceInput;
        this.freqRef = freqRef;
        this.placeRef = placeRef;
        this.target = target;
        this.onDone = onDone;
    }

    @Override
    public final Object a() {
        try {
            M4.r_2 objectRef = this.typeRef;
            FeedbackType feedbackType = (FeedbackType) objectRef.a;
            if (feedbackType != null) {
                EditText bodyInput = this.bodyInput;
                String body = U4.r_2.e1(bodyInput.getText().toString()).toString();
                Activity activity = this.activity;
                if (body.length() == 0) {
                    Toaster.showMessageDefault(activity, StringResources.get(activity, "feedback.body.empty"), null, 12);
                } else {
                    M4.m_2 submitting = this.submitting;
                    submitting.a = true;
                    M4.r_2 dialogRef = this.dialogRef;
                    FormViewBuilder form = this.form;
                    AppHelper.showSubmitting(form, dialogRef, objectRef, bodyInput, submitting);
                    String str = U4.r_2.e1(this.contactInput.getText().toString()).toString();
                    if (str.length() == 0) {
                        str = null;
                    }
                    JSONObject jSONObjectE = this.attachDiagnostics.a ? WidgetHelpers.collectDiagnostics(activity) : null;
                    boolean z = feedbackType == FeedbackType.WISH;
                    JSONObject jSONObject;
                    if (z) {
                        JSONObject jSONObject2 = new JSONObject();
                        String string3 = U4.r_2.e1(this.sourceInput.getText().toString()).toString();
                        if (string3.length() <= 0) {
                            string3 = null;
                        }
                        if (string3 != null) {
                            jSONObject2.put("source", U4.r_2.c1(200, string3));
                        }
                        String str2 = (String) this.freqRef.a;
                        if (str2 != null) {
                            jSONObject2.put("freq", str2);
                        }
                        String str3 = (String) this.placeRef.a;
                        if (str3 != null) {
                            jSONObject2.put("place", str3);
                        }
                        jSONObject = jSONObject2.length() <= 0 ? null : jSONObject2;
                    } else {
                        jSONObject = null;
                    }
                    String str4 = feedbackType.label;
                    StringBuilder sb = new StringBuilder();
                    sb.append(str4);
                    sb.append("\u0001");
                    sb.append(body);
                    String string4 = sb.toString();
                    M4.r_2 requestIdRef = this.requestIdRef;
                    x4.f_2 pair = (x4.f_2) requestIdRef.a;
                    if (!M4.j_2.a(pair != null ? (String) pair.a : null, string4)) {
                        String uuid = UUID.randomUUID().toString();
                        M4.j_2.d(uuid, "toString(...)");
                        String strV0 = U4.z_2.v0(uuid, "-", "");
                        requestIdRef.a = new x4.f_2(string4, strV0);
                    }
                    Object current = requestIdRef.a;
                    M4.j_2.b(current);
                    String requestId = (String) ((x4.f_2) current).b;
                    FeedbackTarget target = this.target;
                    L4.a_2 onDone = this.onDone;
                    if (z && this.wishChecked.a) {
                        M4.j_2.e(activity, "act");
                        WidgetHelpers.submitFeedback(activity, str4, body, str, jSONObjectE, target, jSONObject, null,
                                requestId, z ? AppHelper.collectWishInfo(activity) : null,
                                new WishSubmitCallback(form, z, activity, onDone, submitting, dialogRef, objectRef, bodyInput));
                    } else {
                        WidgetHelpers.submitFeedback(activity, str4, body, str, jSONObjectE, target, jSONObject, null,
                                requestId, null,
                                new WishSubmitCallback(form, z, activity, onDone, submitting, dialogRef, objectRef, bodyInput));
                    }
                }
            }
            return x4.u_2.a;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
