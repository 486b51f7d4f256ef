/*
 * Immutable price record holding an id, a display string, a numeric amount and a currency code.
 * The constructor throws through Intrinsics if the id, formattedPrice or currency is null.
 */
package cn.dalvovel.xbundleapp;

import kotlin.jvm.internal.Intrinsics;

public final class ProductPrice {

    public final long amount;
    public final String currency;
    public final String formattedPrice;
    public final String id;

    public ProductPrice(String id, String formattedPrice, long amount, String currency, Object labels, String originalPrice) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(formattedPrice, "formattedPrice");
        Intrinsics.checkNotNullParameter(currency, "currency");

        this.id = id;
        this.formattedPrice = formattedPrice;
        this.amount = amount;
        this.currency = currency;
    }
}
