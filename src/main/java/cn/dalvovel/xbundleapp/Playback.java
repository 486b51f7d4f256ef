/*
 * Contract for a player: position, playing state and seeking to a position.
 */
package cn.dalvovel.xbundleapp;

public interface Playback {
    long getPosition();

    boolean isPlaying();

    void seekTo(long position);
}
