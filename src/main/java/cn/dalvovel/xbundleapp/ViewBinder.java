package cn.dalvovel.xbundleapp;

import android.view.View;

/** Rebinds its content to a view: clear drops the old binding, bind attaches to the new view (CallbackDispatcher kind 8). */
public interface ViewBinder {
    void clear();

    void bind(View view);
}
