/*
 * Resumption frame for HeartbeatWorker.runHeartbeat: j stores the resumed value in result, ORs the
 * sign bit into state and calls runHeartbeat again with this frame.
 */
package cn.dalvovel.xbundleapp;

public final class HeartbeatContinuation
    extends E4.c_2 {
    public HeartbeatWorker runHeartbeat;

    public Object result;
    
    public int state;
    
    public final HeartbeatWorker worker;

    public HeartbeatContinuation(HeartbeatWorker heartbeatworker, E4.c_2 continuation) {
        super(continuation);
        this.worker = heartbeatworker;
    }

    @Override
    public final Object j(Object p0) {
        this.result = p0;
        this.state |= Integer.MIN_VALUE;
        return this.worker.runHeartbeat(this);
    }
}
