package cn.dalvovel.xbundleapp;

/**
 * The dismiss handler of the share editor's revoke dialog: the dialog is gone, so the loading
 * flag that kept a second one from opening is cleared.
 */
public final class CardRenderAction implements L4.a_2 {
    public final DashReplicaScreen state;
    public final int kind;

    public CardRenderAction(DashReplicaScreen state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        this.state.revoking = false;
        return kotlin.Unit.INSTANCE;
    }
}
