/*
 * Callback whose variant picks the work. Variants 0, 1 and 2 complete the target, as a
 * UiThreadCallback, with null. Any other variant launches a RefreshCoroutine for the target, as an
 * XPage, on the main dispatcher.
 */
package cn.dalvovel.xbundleapp;

public final class DelegatedAction implements L4.a_2 {
    public final int variant;
    public final Object target;

    public DelegatedAction(int i, Object obj) {
        this.variant = i;
        this.target = obj;
    }

    @Override
    public final Object a() {
        int i = this.variant;
        Object obj = this.target;
        // The cast applied to target depends on the variant, so a mismatched pair fails with
        // ClassCastException.
        switch (i) {
            case 0:
                ((UiThreadCallback) obj).complete(null);
                break;
            case 1:
                ((UiThreadCallback) obj).complete(null);
                break;
            case 2:
                ((UiThreadCallback) obj).complete(null);
                break;
            default:
                X4.B_2.v(X4.B_2.b(kotlinx.coroutines.Dispatchers.getMain()),
                        null, new RefreshCoroutine(
                                (XPage) obj), 3);
                break;
        }
        return x4.u_2.a;
    }
}
