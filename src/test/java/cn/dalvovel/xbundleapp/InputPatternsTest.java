/*
 * Checks InputPatterns' id, path and deep-link patterns against accepted and rejected samples,
 * each matched through e.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Push tap routing: the link, bundle id and path checks of PushTapHandler. */
public class InputPatternsTest {
    @Test
    public void pushTapLinkPatternsAcceptOnlyWellFormedIdsAndPaths() {
        assertTrue(InputPatterns.ID_PATTERN.e("ab") && InputPatterns.ID_PATTERN.e("01HZY-bundle_1"));
        // Ids of one character, with a slash or of 41 characters fail. Paths need a leading slash
        // and no space. A deep link with an empty wish value fails.
        assertFalse(InputPatterns.ID_PATTERN.e("a") || InputPatterns.ID_PATTERN.e("a/b") || InputPatterns.ID_PATTERN.e("x".repeat(41)));
        assertTrue(InputPatterns.PATH_PATTERN.e("/") && InputPatterns.PATH_PATTERN.e("/list?id=3&x=%20"));
        assertFalse(InputPatterns.PATH_PATTERN.e("list") || InputPatterns.PATH_PATTERN.e("/a b"));
        assertTrue(InputPatterns.DEEP_LINK_PATTERN.e("sampleapp://app/mine?section=wishes&wish=w1"));
        assertFalse(InputPatterns.DEEP_LINK_PATTERN.e("sampleapp://app/mine?section=wishes&wish="));
    }
}
