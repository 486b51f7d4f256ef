/*
 * Runs one of two jobs chosen by mode. Modes 0 and 1 arrange the root and three frames through
 * AppHelper and then call an optional callback. Mode 2, set by the first constructor, submits a
 * report: it reads the selected reason, sets the shared busy flag, updates the theme state and
 * reads the typed reason. It then launches an upload on the IO dispatcher, or tells the result
 * callback the user is not logged in. Fields are shared across modes, so payload, view and the
 * three extras hold different types per mode.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.json.JSONObject;

public final class ReportTask implements L4.a_2 {
    public final int mode;
    /**
     * Mode 2: the busy flag holder; modes 0 and 1: the optional completion callback.
     */
    public final Object payload;
    public final View view;
    public final M4.r_2 firstRef;
    public final M4.r_2 secondRef;
    public final Activity activity;
    public final int pad;
    /**
     * Mode 2 stores uid, sid and theme in the three extras; modes 0 and 1 store the top, middle
     * and bottom frames.
     */
    public final Object firstExtra;
    public final Object secondExtra;
    public final Object thirdExtra;

    public ReportTask(M4.r_2 ref, M4.m_2 busy, EditText editText, Activity activity, String uid, String sid, FormViewBuilder theme, M4.r_2 updateTrigger, int pad) {
        super();
        this.mode = 2;
        this.firstRef = ref;
        this.payload = busy;
        this.view = editText;
        this.activity = activity;
        this.firstExtra = uid;
        this.secondExtra = sid;
        this.thirdExtra = theme;
        this.secondRef = updateTrigger;
        this.pad = pad;
    }

    /**
     * A mode other than 0 or 1 sends a() to the report path, which expects the first constructor's
     * field types.
     */
    public ReportTask(L4.a_2 onDone, FrameLayout root, M4.r_2 firstRef, M4.r_2 secondRef, Activity activity, int pad, FrameLayout topLayout, FrameLayout midLayout, FrameLayout bottomLayout, int mode) {
        super();
        this.mode = mode;
        this.payload = onDone;
        this.view = root;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
        this.activity = activity;
        this.pad = pad;
        this.firstExtra = topLayout;
        this.secondExtra = midLayout;
        this.thirdExtra = bottomLayout;
    }

    @Override
    public Object a() {
        try {
            switch (this.mode) {
                // Cases 0 and 1 do the same work.
                case 0: {
                    AppHelper.arrangeLayouts((FrameLayout) this.view, this.firstRef, this.secondRef, this.activity, this.pad, (FrameLayout) this.firstExtra, (FrameLayout) this.secondExtra, (FrameLayout) this.thirdExtra);
                    L4.a_2 callback = (L4.a_2) this.payload;
                    if (callback != null) {
                        callback.a();
                    }
                    return x4.u_2.a;
                }
                case 1: {
                    AppHelper.arrangeLayouts((FrameLayout) this.view, this.firstRef, this.secondRef, this.activity, this.pad, (FrameLayout) this.firstExtra, (FrameLayout) this.secondExtra, (FrameLayout) this.thirdExtra);
                    L4.a_2 callback = (L4.a_2) this.payload;
                    if (callback != null) {
                        callback.a();
                    }
                    return x4.u_2.a;
                }
            }
            M4.r_2 ref = this.firstRef;
            ReportReason r = (ReportReason) ref.a;
            // With no selected reason, a() returns before touching the busy flag or sending
            // anything.
            if (r == null) {
                return x4.u_2.a;
            }
            M4.m_2 busy = (M4.m_2) this.payload;
            // busy is set here and not cleared in this method; ReportResultCallback receives it
            // together with both refs.
            busy.a = true;
            M4.r_2 updateTrigger = this.secondRef;
            FormViewBuilder theme = (FormViewBuilder) this.thirdExtra;
            ThemeColors.updateState(theme, updateTrigger, ref, busy);
            String reasonText = U4.r_2.e1(((EditText) this.view).getText().toString()).toString();
            // Text that is empty after U4.r_2.e1 becomes null and is sent as "" in the body below.
            if (reasonText.length() == 0) {
                reasonText = null;
            }
            Activity activity = this.activity;
            String uid = (String) this.firstExtra;
            ReportResultCallback resultCallback = new ReportResultCallback(activity, uid, this.pad, theme, busy, updateTrigger, ref);
            String category = r.label;
            String token = AuthSession.getJwt(activity);
            // A null or empty token launches nothing; the callback gets FALSE with
            // "not_logged_in".
            if (token != null && token.length() != 0) {
                String sid = (String) this.secondExtra;
                // A non-empty sid puts "sid" in the body; otherwise "id" with uid is used.
                // Example: sid "" and uid "u1" give {"id":"u1","category":label,"reason":text}.
                JSONObject body = (sid != null && sid.length() != 0 ? new JSONObject().put("sid", sid)
                        : new JSONObject().put("id", uid)).put("category", category)
                        .put("reason", reasonText == null ? "" : reasonText);
                // Launched in GlobalScope, so the upload is not cancelled with any activity scope;
                // its outcome returns through resultCallback.
                X4.B_2.v(kotlinx.coroutines.GlobalScope.INSTANCE, kotlinx.coroutines.Dispatchers.getIO(), new ReportUploader(token, body, resultCallback, null), 2);
            } else {
                resultCallback.e(Boolean.FALSE, "not_logged_in");
            }
            return x4.u_2.a;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, reaches the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
