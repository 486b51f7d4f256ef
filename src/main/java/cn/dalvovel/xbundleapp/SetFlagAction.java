/*
 * Callback that sets field a of the shared flag holder to true and returns Unit.
 */
package cn.dalvovel.xbundleapp;

public final class SetFlagAction implements L4.a_2 {

    public final int mode;

    public final M4.m_2 flag;

    public SetFlagAction(M4.m_2 flag, int mode) {
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public final Object a() {
        kotlin.Unit unit = x4.u_2.a;
        M4.m_2 flag = this.flag;
        // Every mode ends with the flag set to true, so the mode does not change the result.
        switch (this.mode) {
            case 0:
                flag.a = true;
                return unit;
            default: {
                int defaultFlag = XFormPageActivity.DEFAULT_FLAG;
                flag.a = true;
                return unit;
            }
        }
    }
}
