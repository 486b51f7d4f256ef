/*
 * Keeps one PendingFade per string id. getTrack reuses the stored track unless z forces a new one.
 * releaseTrack unregisters a track and returns a CrossfadeTransition carrying the time left from
 * its shownAt, or SingletonScreen.INSTANCE when shownAt is null.
 */
package cn.dalvovel.xbundleapp;

import java.util.HashMap;

public final class TrackRegistry {
    public boolean baseUsed;
    public long baseTime;
    public final HashMap<String, PendingFade> tracks;

    public TrackRegistry(long j) {
        this.baseTime = j;
        this.tracks = new HashMap<>();
    }

    public final PendingFade getTrack(long j, String id, boolean z) {
        PendingFade pendingFade;
        M4.j_2.e(id, "id");
        if (!z && (pendingFade = this.tracks.get(id)) != null) {
            return pendingFade;
        }
        // A new track starts at j when z is set or baseUsed is true, otherwise at baseTime;
        // baseUsed is not changed here.
        long j2 = (z || this.baseUsed) ? j : this.baseTime;
        PendingFade pendingFade2 = new PendingFade(j2);
        this.tracks.put(id, pendingFade2);
        return pendingFade2;
    }

    public final ExpiryBase releaseTrack(String id, PendingFade track, long j) {
        M4.j_2.e(id, "id");
        M4.j_2.e(track, "track");
        // The entry is removed only if it is this same object, so releasing a track that getTrack
        // has since replaced leaves the replacement registered.
        if (this.tracks.get(id) == track) {
            this.tracks.remove(id);
        }
        Long l = track.shownAt;
        if (l != null) {
            long jLongValue = l.longValue();
            // Remaining time until shownAt + 300, never below 0. For example, shownAt 1000 and j 1200
            // give 100.
            return new CrossfadeTransition(Math.max(0L, jLongValue + 300L - j));
        }
        return SingletonScreen.INSTANCE;
    }
}
