package cn.dalvovel.xbundleapp;

/** What the overlay shown over the home screen does when the home screen comes back (AppKit.overlayAction). */
public interface OverlayAction {
    void run();
}
