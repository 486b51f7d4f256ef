/*
 * Callback adapter that takes a RegisterResult, maps it by ordinal to an UninstallResult, passes
 * that to the wrapped callback and returns x4.u_2.a. Both kind branches contain the same mapping,
 * so kind does not change the result.
 */
package cn.dalvovel.xbundleapp;

public final class NameStatusMapper implements L4.l_2 {
    /**
     * Branch selector for g: 0 takes the first case and any other value takes the default, which
     * behaves the same.
     */
    public final int kind;
    public final L4.l_2 callback;

    public NameStatusMapper(L4.l_2 function1, int i) {
        this.kind = i;
        this.callback = function1;
    }

    @Override
    public final Object g(Object obj) {
        int i = this.kind;
        L4.l_2 function1 = this.callback;
        switch (i) {
            case 0:
                RegisterResult it = (RegisterResult) obj;
                M4.j_2.e(it, "it");
                // The mapping depends on RegisterResult's declaration order: ordinal 0 maps to OK,
                // 1 to IN_USE, 2 to IS_ACCOUNT, 3 to UNAVAILABLE and 4 to FAILED. Reordering that
                // enum silently changes the mapping, and an ordinal above 4 throws
                // NoWhenBranchMatchedException before the callback is called.
                switch (it.ordinal()) {
                    case 0:
                        function1.g(UninstallResult.OK);
                        break;
                    case 1:
                        function1.g(UninstallResult.IN_USE);
                        break;
                    case 2:
                        function1.g(UninstallResult.IS_ACCOUNT);
                        break;
                    case 3:
                        function1.g(UninstallResult.UNAVAILABLE);
                        break;
                    case 4:
                        function1.g(UninstallResult.FAILED);
                        break;
                    default:
                        throw new kotlin.NoWhenBranchMatchedException();
                }
                // Whatever the callback returns is discarded.
                return x4.u_2.a;
            default:
                RegisterResult it2 = (RegisterResult) obj;
                M4.j_2.e(it2, "it");
                switch (it2.ordinal()) {
                    case 0:
                        function1.g(UninstallResult.OK);
                        break;
                    case 1:
                        function1.g(UninstallResult.IN_USE);
                        break;
                    case 2:
                        function1.g(UninstallResult.IS_ACCOUNT);
                        break;
                    case 3:
                        function1.g(UninstallResult.UNAVAILABLE);
                        break;
                    case 4:
                        function1.g(UninstallResult.FAILED);
                        break;
                    default:
                        throw new kotlin.NoWhenBranchMatchedException();
                }
                return x4.u_2.a;
        }
    }
}
