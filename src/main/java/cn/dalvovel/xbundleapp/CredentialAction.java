package cn.dalvovel.xbundleapp;

/**
 * A stored credential's action on the credentials screen. Built activity first, it opens the
 * credential's sheet (replace, reconnect, delete); built entry first, it is the confirmed delete:
 * the credential, its secret file and its bindings go, and the screen is rebuilt.
 */
public final class CredentialAction implements L4.a_2 {
    public final boolean delete;
    public final XBCredentialsActivity activity;
    public final CredentialEntry entry;

    public CredentialAction(XBCredentialsActivity activity, CredentialEntry entry) {
        this.delete = false;
        this.activity = activity;
        this.entry = entry;
    }

    public CredentialAction(CredentialEntry entry, XBCredentialsActivity activity) {
        this.delete = true;
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final Object a() {
        if (delete) {
            CredentialStore.deleteCredential(entry.getCredId());
            activity.buildContent();
        } else {
            activity.showSheet(new CredentialItem(entry));
        }
        return kotlin.Unit.INSTANCE;
    }
}
