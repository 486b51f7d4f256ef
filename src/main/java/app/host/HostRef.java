package app.host;

import android.os.Handler;

/** A host whose callbacks run on its dispatcher's thread (DispatchTask kind 10 posts them there). */
public class HostRef {
    public final Handler dispatcher;

    public HostRef(Handler dispatcher) {
        this.dispatcher = dispatcher;
    }
}
