/*
 * Tags container intents with the calling activity's session id, read from the "xbCsid" extra of
 * its launch intent, and keeps a small shared record of session ids whose close was requested.
 * buildCloseIntent both tags the close intent and records the id, containsSession later checks
 * that record, and matchesSession compares an incoming intent's id with the activity's own. Every
 * access to the shared set is synchronized on the set.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;

public abstract class ContainerSessionUtil {

    // Container session ids that were asked to close; the oldest entries are dropped beyond 16.
    public static final LinkedHashSet closedSessionIds = new LinkedHashSet<>();

    public static Intent buildCloseIntent(Activity activity) {
        // setPackage limits the intent to this app's own package.
        Intent intent = new Intent("cn.dalvovel.xbundleapp.CLOSE_CONTAINER").setPackage(activity.getPackageName());
        M4.j_2.d(intent, "setPackage(...)");
        String sessionId = readSessionId(activity);
        if (sessionId != null) {
            intent.putExtra("xbCsid", sessionId);
        }
        String closedSessionId = readSessionId(activity);
        if (closedSessionId != null) {
            LinkedHashSet linkedHashSet = closedSessionIds;
            synchronized (linkedHashSet) {
                linkedHashSet.add(closedSessionId);
                // Removes one element per pass until at most 16 ids remain.
                while (closedSessionIds.size() > 16) {
                    closedSessionIds.remove(y4.k_2.l0(closedSessionIds));
                }
            }
        }
        return intent;
    }

    public static void attachSessionId(Context context, Intent intent) {
        String sessionId = readSessionId(context);
        if (sessionId != null) {
            intent.putExtra("xbCsid", sessionId);
        }
    }

    public static boolean containsSession(Activity activity) {
        String sessionId = readSessionId(activity);
        if (sessionId != null) {
            LinkedHashSet linkedHashSet = closedSessionIds;
            synchronized (linkedHashSet) {
                return linkedHashSet.contains(sessionId);
            }
        }
        return false;
    }

    public static String readSessionId(Context context) {
        String sessionId = null;
        // A context that is not an Activity has no launch intent, so it yields null.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                sessionId = intent.getStringExtra("xbCsid");
            }
        }
        return sessionId;
    }

    public static boolean matchesSession(Activity activity, Intent intent) {
        M4.j_2.e(activity, "activity");
        String sessionId = readSessionId(activity);
        // Returns true when either side lacks an id; only two present ids that differ give false.
        // For example, activity "a" with intent "b" gives false, and an intent without the extra
        // gives true.
        if (sessionId != null) {
            String stringExtra = intent != null ? intent.getStringExtra("xbCsid") : null;
            if (stringExtra != null) {
                return sessionId.equals(stringExtra);
            }
            return true;
        }
        return true;
    }
}
