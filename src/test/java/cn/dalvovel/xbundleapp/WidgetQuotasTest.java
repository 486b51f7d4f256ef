/*
 * Checks WidgetQuotas.isBelowLimit for each quota key, for free and paid users, and checks that
 * filterKnownKey passes known keys and drops others.
 */
package cn.dalvovel.xbundleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The free limits that Pro lifts. */
public class WidgetQuotasTest {
    /**
     * A free user passes at 5 widgets but not at 6, and counts of 1 board, 2 desktop widgets and 1
     * credential are already at the limit. The paid flag passes at 60, the unrecognised key "jobs"
     * throws, and filterKnownKey returns null for "other".
     */
    @Test
    public void freeUsersStopAtEachLimitAndProSkipsIt() {
        assertTrue(WidgetQuotas.isBelowLimit("widgets", 5, false));
        assertFalse(WidgetQuotas.isBelowLimit("widgets", 6, false));
        assertFalse(WidgetQuotas.isBelowLimit("boards", 1, false));
        assertFalse(WidgetQuotas.isBelowLimit("desktopWidgets", 2, false));
        assertFalse(WidgetQuotas.isBelowLimit("credentials", 1, false));
        assertTrue(WidgetQuotas.isBelowLimit("widgets", 60, true));
        assertThrows(IllegalStateException.class, () -> WidgetQuotas.isBelowLimit("jobs", 0, false));
        assertEquals("realtime", WidgetQuotas.filterKnownKey("realtime"));
        assertNull(WidgetQuotas.filterKnownKey("other"));
    }
}
