package cn.dalvovel.xbundleapp;

/** Told when the signed-in state changes (AuthSession.notifyListeners). */
public interface AuthStateListener {
    void onChanged();
}
