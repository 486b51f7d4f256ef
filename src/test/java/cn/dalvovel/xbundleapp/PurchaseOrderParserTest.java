/*
 * Checks PurchaseOrderParser on JSON built in the test. parseWeChatParams returns an order's
 * appParams only when its id, expiry and appid all pass, and throws IllegalArgumentException
 * otherwise. parseProducts keeps the entries with known ids, drops an amount of 0 and unknown ids,
 * and throws when one of the two expected products is missing.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderParserTest {
    /**
     * Only orderId, expiresAt and appParams.appid vary between cases; the other payment fields are
     * fixed.
     */
    private static JSONObject order(String orderId, long expiresAt, String appid) throws Exception {
        JSONObject params = new JSONObject().put("appid", appid).put("package", "Sign=WXPay")
                .put("partnerid", "p1").put("prepayid", "wx1").put("noncestr", "n").put("timestamp", "1").put("sign", "s");
        return new JSONObject().put("orderId", orderId).put("expiresAt", expiresAt).put("appParams", params);
    }

    @Test
    public void weChatParamsPassOnlyAValidUnexpiredOrder() throws Exception {
        long later = System.currentTimeMillis() + 60_000;
        // Expires a minute ahead and carries the id ord_1-A, which passes, while "bad id!" with
        // its space and ! is rejected.
        JSONObject ok = order("ord_1-A", later, "YOUR_WECHAT_APP_ID");
        assertEquals("wx1", PurchaseOrderParser.parseWeChatParams(ok).getString("prepayid"));
        assertThrows(IllegalArgumentException.class, () -> PurchaseOrderParser.parseWeChatParams(order("bad id!", later, "YOUR_WECHAT_APP_ID")));
        // expiresAt of 1 ms after the epoch is long past, so the order counts as expired.
        assertThrows(IllegalArgumentException.class, () -> PurchaseOrderParser.parseWeChatParams(order("ord1", 1L, "YOUR_WECHAT_APP_ID")));
        assertThrows(IllegalArgumentException.class, () -> PurchaseOrderParser.parseWeChatParams(order("ord1", later, "other")));
    }

    @Test
    public void productsKeepKnownIdsInRangeAndNeedBoth() throws Exception {
        // pro_annual appears twice: the entry with 0 is dropped and 9800 is kept. The unknown id
        // is dropped too, which leaves 2 entries.
        JSONObject body = new JSONObject("{\"products\":[{\"id\":\"pro_annual\",\"amountFen\":0},{\"id\":\"pro_annual\",\"amountFen\":9800},"
                + "{\"id\":\"other\",\"amountFen\":5},{\"id\":\"pro_lifetime\",\"amountFen\":29800}]}");
        Map<?, ?> products = PurchaseOrderParser.parseProducts(body);
        assertEquals(2, products.size());
        assertEquals(9800L, products.get("pro_annual"));
        // A body holding only pro_annual throws, because both pro_annual and pro_lifetime are
        // required.
        assertThrows(IllegalArgumentException.class, () -> PurchaseOrderParser.parseProducts(
                new JSONObject("{\"products\":[{\"id\":\"pro_annual\",\"amountFen\":9800}]}")));
    }
}
