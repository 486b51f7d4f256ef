/*
 * Keeps the context, AppWidgetManager, item collection, a bitmap and saved loop values such as
 * index, count and size across each suspension, with result and label from the last resume.
 */
package cn.dalvovel.xbundleapp;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Collection;

// Continuation state for RenviNiaWidgetHelper.updateWidget.

public final class RenderContinuation extends E4.c_2 {

    public RenviNiaWidgetHelper savedHelper;
    public Context context;
    public AppWidgetManager appWidgetManager;
    public Collection items;
    public Object savedValue;
    public Object savedItem;
    public Object savedEntry;
    public Object savedKey;
    public Object savedTarget;
    public Bitmap bitmap;
    public int savedIndex;
    public int savedCount;
    public int savedSize;
    public Object result;
    public int label;
    public final RenviNiaWidgetHelper helper;

    public RenderContinuation(RenviNiaWidgetHelper renviNiaWidgetHelper, E4.c_2 baseContinuation) {
        super(baseContinuation);
        this.helper = renviNiaWidgetHelper;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        // Setting Integer.MIN_VALUE turns on only the sign bit and keeps the lower label bits.
        this.label |= Integer.MIN_VALUE;
        RenviNiaWidgetHelper renviNiaWidgetHelper = this.helper;
        // The only argument that is neither null nor zero is this continuation, whose fields hold
        // the saved values.
        return renviNiaWidgetHelper.updateWidget(null, null, 0, 0, null, null, null, this);
    }
}
