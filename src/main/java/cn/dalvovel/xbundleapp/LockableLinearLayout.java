package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** The install card's row list: while locked (busy) touches stop here and do not reach the rows. */
public class LockableLinearLayout extends LinearLayout {
    public boolean locked;

    public LockableLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return locked || super.onInterceptTouchEvent(event);
    }
}
