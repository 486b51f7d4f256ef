package app.host;

/** A callback told its host once it runs on the host's dispatcher. */
public interface CallbackRef {
    void onHost(HostRef host);
}
