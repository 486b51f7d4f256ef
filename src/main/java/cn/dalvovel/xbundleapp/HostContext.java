/*
 * Interface giving access to settings, a navigation session and the host Activity, plus checks for
 * readiness and visibility.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;

public interface HostContext {
    BundleInfo getSettings();

    BundleNavigator openSession();

    boolean isReady();

    Activity getActivity();

    boolean isVisible();
}
