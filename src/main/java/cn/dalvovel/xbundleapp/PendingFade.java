package cn.dalvovel.xbundleapp;

/**
 * One placeholder track of a TrackRegistry: when it started, and when its placeholder was first
 * shown (null while it has not been shown).
 */
public final class PendingFade {
    public final long startedAt;

    public Long shownAt;

    public PendingFade(long startedAt) {
        this.startedAt = startedAt;
    }
}
