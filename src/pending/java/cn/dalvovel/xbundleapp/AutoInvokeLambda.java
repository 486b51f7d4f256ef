package cn.dalvovel.xbundleapp;

public final class AutoInvokeLambda extends E4.j_2 implements L4.p_2 {

    public AutoInvokeLambda(int arity, C4.d_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        X4.y_2 scope = (X4.y_2) obj;
        AutoInvokeLambda lambda2 = (AutoInvokeLambda) i((C4.d_2) obj2, scope);
        x4.u_2 unit = x4.u_2.a;
        lambda2.j(unit);
        return unit;
    }

    @Override
    public final C4.d_2 i(C4.d_2 continuation, Object obj) {
        return new AutoInvokeLambda(2, continuation);
    }

    @Override
    public final Object j(Object obj) {
        x4.a_2.d(obj);
        // Applies AUTO only while ModeManager reports active; otherwise nothing changes.
        if (ModeManager.isActive()) {
            ModeManager.apply(Mode.AUTO);
        }
        return x4.u_2.a;
    }
}
