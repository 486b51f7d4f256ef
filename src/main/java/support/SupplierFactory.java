package support;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * Initial values of the expression helpers' per-thread state, one per kind: 6, 7 and 8 an empty
 * cache map (7: formatters by zone and pattern), 9 the formatter of non-integral numbers (plain
 * digits, '.' as separator, no grouping, at most ten decimals).
 */
public final class SupplierFactory implements Supplier {
    public final int kind;

    public SupplierFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 9:
                return new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.US));
            default:
                return new HashMap();
        }
    }
}
