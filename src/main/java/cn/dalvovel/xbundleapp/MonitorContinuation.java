/*
 * Holds the suspended state of XBMonitorService.runMonitor: a saved service and context, plus the
 * result and label of the last resume.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

public final class MonitorContinuation extends E4.c_2 {
    public Object result;
    public int label;
    public XBMonitorService savedService;
    public Context context;
    public final XBMonitorService service;

    public MonitorContinuation(XBMonitorService xBMonitorService, E4.c_2 baseContinuation) {
        super(baseContinuation);
        this.service = xBMonitorService;
    }

    @Override
    public final Object j(Object obj) {
        this.result = obj;
        // OR-ing in Integer.MIN_VALUE turns on only the sign bit and leaves the other label bits
        // as they were.
        this.label |= Integer.MIN_VALUE;
        // Resuming calls runMonitor on the service captured at construction, with this
        // continuation.
        return this.service.runMonitor(this);
    }
}
