/*
 * Checks ContentRefRenderer on template text: ${...} paths read from a fixed variable map,
 * $[name::(...)] calls are evaluated, possibly nested, and unknown or failing calls give null.
 * Each test renders through one helper that builds fresh variables, with null as the third
 * argument throughout.
 */
package app.contentref2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page and form text with ${...} paths and $[name::(...)] expressions. */
@RunWith(RobolectricTestRunner.class)
public class ContentRefRendererTest {
    private static Map<String, Object> vars() {
        Map<String, Object> vars = new HashMap<>();
        vars.put("a", 3);
        vars.put("flag", false);
        vars.put("user", Collections.singletonMap("items",
                Arrays.asList(Collections.singletonMap("name", "x"), Collections.singletonMap("name", "y"))));
        return vars;
    }

    private static Object render(String text) {
        return ContentRefRenderer.render(text, vars(), null);
    }

    @Test
    public void pageTextResolvesPathsAndEvaluatesCalls() {
        // Text that is a single call returns the call's own value, not a string: with a = 3, 3 * 2
        // + 1 gives the double 7.0.
        assertEquals(7.0, render("$[calc::(${a} * 2 + 1)]"));
        // renderToString joins the literal text with the results: @last gives "y", and sum of 1, 2
        // and 3 prints as 6.
        assertEquals("Hi y, 6 left", ContentRefRenderer.renderToString("Hi ${user.items.@last.name}, $[sum::(1, 2, ${a})] left", vars(), null));
        assertEquals("no", render("$[if::(${flag}, yes, no)]"));
        assertEquals("x", render("${user.items.0.name}"));
    }

    @Test
    public void nestedCallsEscapesAndUnknownNames() {
        // The inner call has no $[ ] of its own: calc::(3 + 1) gives 4.0, which equals the literal
        // 4.0, so eq returns boolean true.
        assertEquals(true, render("$[eq::(calc::(${a} + 1), 4.0)]"));
        // The backslash keeps its comma inside the first argument, so connect joins "a,b" and "c".
        assertEquals("a,bc", render("$[connect::(a\\,b, c)]"));
        assertEquals("price $[x]", render("price \\$[x]"));
        assertNull(render("$[nope::(1)]"));
        assertNull(render("$[calc::(1 +)]"));
    }

    @Test
    public void mixedTextUnescapesOnce() {
        // The template holds two backslashes before the comma; one unescape leaves one, and the
        // sum is joined after a space.
        assertEquals("a\\, 3", render("a\\\\, $[sum::(1, 2)]"));
        // urlDecode yields a backslash and a comma, and its output is not unescaped a second time.
        assertEquals("a\\, 3", render("$[urlDecode::(a%5C%2C)] $[sum::(1, 2)]"));
    }

    @Test
    public void codecsAndHashes() {
        assertEquals("aMOpbGxvIHfDtnJsZA==", render("$[base64Encode::(h\u00e9llo w\u00f6rld)]"));
        // A nested base64Encode result passed to base64Decode gives the original non-ASCII text
        // back.
        assertEquals("h\u00e9llo w\u00f6rld", render("$[base64Decode::(base64Encode::(h\u00e9llo w\u00f6rld))]"));
        assertEquals("a%20b%2F%C3%BC", render("$[urlEncode::(a b/\u00fc)]"));
        assertEquals("a b/\u00fc", render("$[urlDecode::(a%20b%2F%C3%BC)]"));
        // An invalid percent escape makes the call give null instead of throwing.
        assertNull(render("$[urlDecode::(%zz)]"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", render("$[md5_32::(abc)]"));
        // The 16-character form is characters 8 to 23 of the 32-character hex above.
        assertEquals("3cd24fb0d6963f7d", render("$[md5_16::(abc)]"));
    }

    @Test
    public void numberPatternsGroupRoundScaleAndSign() {
        // Patterns with a fraction part also join through org.bouncycastle.jcajce.provider.digest.a_2,
        // which the signed bcprov that Robolectric brings keeps from loading in tests.
        assertEquals("1,234,568", render("$[parseNumber::(1234567.5, #\\,##0)]"));
        assertEquals("(1,234)", render("$[parseNumber::(-1234, #\\,##0;(#))]"));
        // Ties round up here: 0.125 as a percent is 12.5, which prints as 13.
        assertEquals("13%", render("$[parseNumber::(0.125, 0%)]"));
        assertEquals("007", render("$[parseNumber::(7, 000)]"));
        assertNull(render("$[parseNumber::(abc, 0)]"));
        assertEquals("1,234.57", render("$[parseNumber::(1234.567, #\\,##0.00)]"));
        assertEquals("-0.50", render("$[parseNumber::(-0.5, 0.00)]"));
        assertEquals("12.5%", render("$[parseNumber::(0.125, 0.0%)]"));
        // Rounding 9.996 to two places carries into the integer part.
        assertEquals("10.00", render("$[parseNumber::(9.996, 0.00)]"));
    }
}
