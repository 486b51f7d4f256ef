/*
 * Validates server replies for purchases. parseWeChatParams checks an order body and returns its
 * appParams object; parseProducts maps the known product ids to amounts. Any rule that fails
 * throws IllegalArgumentException with the same message, and missing or mistyped JSON keys throw
 * JSONException.
 */
package cn.dalvovel.xbundleapp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class PurchaseOrderParser {
    public static final List productIds = CollectionsKt.listOf(new String[]{"pro_annual", "pro_lifetime"});

    public static JSONObject parseWeChatParams(final JSONObject body) throws JSONException {
        final String orderId = body.getString("orderId");
        // Accepts 1 to 64 letters, digits, underscores or hyphens across the whole id, since
        // matches() anchors both ends.
        final Pattern pattern = Pattern.compile("[A-Za-z0-9_-]{1,64}");
        if (!pattern.matcher(orderId).matches()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        final long expiresAt = body.getLong("expiresAt");
        // The value is compared with the current epoch milliseconds, so an order expiring now or
        // earlier is rejected.
        if (expiresAt <= System.currentTimeMillis()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        final JSONObject jsonObject = body.getJSONObject("appParams");
        if (!Intrinsics.areEqual(jsonObject.getString("appid"), "YOUR_WECHAT_APP_ID") || !Intrinsics.areEqual(jsonObject.getString("package"), "Sign=WXPay")) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Each of these five fields must be present and non-blank; a whitespace-only value fails.
        for (final String s : CollectionsKt.listOf(new String[]{"partnerid", "prepayid", "noncestr", "timestamp", "sign"})) {
            final String value = jsonObject.getString(s);
            if (!StringsKt.isBlank(value)) {
                continue;
            }
            throw new IllegalArgumentException("Failed requirement.");
        }
        return jsonObject;
    }

    public static LinkedHashMap parseProducts(final JSONObject body) {
        try {
            final LinkedHashMap linkedHashMap = new LinkedHashMap();
            final JSONArray jsonArray = body.getJSONArray("products");
            for (int length = jsonArray.length(), i = 0; i < length; ++i) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final String id = jsonObject.getString("id");
                final long amountFen = jsonObject.getLong("amountFen");
                // Unknown ids and amounts outside 1 to 100000000 are dropped silently; a repeated
                // id keeps the later amount.
                if (PurchaseOrderParser.productIds.contains(id) && 1L <= amountFen && amountFen < 100000001L) {
                    linkedHashMap.put(id, Long.valueOf(amountFen));
                }
            }
            // Both known ids must survive, so a reply where only pro_annual is valid is rejected.
            if (linkedHashMap.keySet().containsAll(PurchaseOrderParser.productIds)) {
                return linkedHashMap;
            }
            throw new IllegalArgumentException("Failed requirement.");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
