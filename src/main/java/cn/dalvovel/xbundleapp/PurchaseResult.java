package cn.dalvovel.xbundleapp;

import java.util.Set;

/**
 * Outcome of ThemeSettings.collectPurchases: the orders found paid, whether any order failed and
 * should be tried again, and whether the run stopped because its caller went away.
 */
public final class PurchaseResult {
    public final Set paid;
    public final boolean failed;
    public final boolean cancelled;

    public PurchaseResult(Set paid, boolean failed, boolean cancelled) {
        this.paid = paid;
        this.failed = failed;
        this.cancelled = cancelled;
    }
}
