/*
 * Contract for any object that can hand out a FrameLayout container.
 */
package cn.dalvovel.xbundleapp;

import android.widget.FrameLayout;

public interface FrameLayoutProvider {
    FrameLayout getContainer();
}
