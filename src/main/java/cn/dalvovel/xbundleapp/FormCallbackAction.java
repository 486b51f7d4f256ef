/*
 * Action tied to a FormViewBuilder. a() runs the builder's palette action and returns kotlin.Unit,
 * and every kind, including the default, does exactly that.
 */
package cn.dalvovel.xbundleapp;

public final class FormCallbackAction implements L4.a_2 {
    public final int kind;
    public final FormViewBuilder owner;

    public FormCallbackAction(FormViewBuilder formViewBuilder, int kind) {
        this.kind = kind;
        this.owner = formViewBuilder;
    }

    @Override
    public final Object a() {
        // Read once before the switch so that every branch returns the same Unit value.
        kotlin.Unit unit = x4.u_2.a;
        FormViewBuilder formViewBuilder = this.owner;
        switch (this.kind) {
            case 0: {
                byte[] payload = SyncActivity.pendingPayload;
                // palette is read from the builder at call time, so assigning a new palette to the
                // builder changes what later calls run.
                formViewBuilder.palette.a();
                return unit;
            }
            case 1: {
                byte[] payload = SyncActivity.pendingPayload;
                formViewBuilder.palette.a();
                return unit;
            }
            case 2: {
                byte[] payload = SyncActivity.pendingPayload;
                formViewBuilder.palette.a();
                return unit;
            }
            default:
                formViewBuilder.palette.a();
                return unit;
        }
    }
}
