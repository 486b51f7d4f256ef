package cn.dalvovel.xbundleapp;

/**
 * Closes the sheet a FormViewBuilder fills (its palette): runs the sheet's dismiss once; later
 * calls do nothing.
 */
public final class SheetDismissAction implements L4.a_2 {
    public final L4.a_2 dismissSheet;
    public boolean dismissed;

    public SheetDismissAction(L4.a_2 dismissSheet) {
        this.dismissSheet = dismissSheet;
    }

    @Override
    public final Object a() {
        if (!this.dismissed) {
            this.dismissed = true;
            this.dismissSheet.a();
        }
        return kotlin.Unit.INSTANCE;
    }

    public final void dismiss() {
        a();
    }
}
