package Z1;

import android.net.Uri;
import cn.dalvovel.xbundleapp.PollResponseTask;
import cn.dalvovel.xbundleapp.QrLoginSession;
import org.json.JSONObject;

/**
 * One poll of the sign-in QR's session, run off the main thread: asks the server for the
 * session's state with the poll key, and hands the answer (status and parsed body, null when the
 * body is not JSON) to the session on the main thread, tagged with the tick's sequence so a stale
 * answer is ignored there.
 */
public final class f_2 implements Runnable {
    public final QrLoginSession session;
    public final String sessionId;
    public final String sessionKey;
    public final int sequence;

    public f_2(QrLoginSession session, String sessionId, String sessionKey, int sequence) {
        this.session = session;
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        this.sequence = sequence;
    }

    @Override
    public final void run() {
        kotlin.Pair response = QrLoginSession.Companion.request("GET", "/auth/qr/" + Uri.encode(this.sessionId) + "/poll", null, this.sessionKey);
        int status = ((Number) response.getFirst()).intValue();
        JSONObject body;
        try {
            body = new JSONObject((String) response.getSecond());
        } catch (Exception e) {
            body = null;
        }
        this.session.mainHandler.post(new PollResponseTask(this.sequence, this.session, status, body));
    }
}
