package cn.dalvovel.xbundleapp;

/** Told when a QR sign-in finishes on this device (PollResponseTask), through AppHelper.replicaTarget. */
public interface ReplicaTarget {
    void onSignedIn();
}
