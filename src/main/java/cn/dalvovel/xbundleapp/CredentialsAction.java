package cn.dalvovel.xbundleapp;

/**
 * Opens the sheet of one bundle's credential slot: its candidates to bind, connect or new, help
 * and unbind. Kind 1 comes from a bundle row with a single slot, kind 0 from a slot row under a
 * bundle header and from a bind request (xb.cred.bundle / xb.cred.bind); both open the same sheet.
 */
public final class CredentialsAction implements L4.a_2 {
    public final int kind;
    public final XBCredentialsActivity activity;
    public final Slot slot;

    public CredentialsAction(XBCredentialsActivity activity, Slot slot, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public final Object a() {
        activity.showSheet(new SlotHolder(slot));
        return kotlin.Unit.INSTANCE;
    }
}
