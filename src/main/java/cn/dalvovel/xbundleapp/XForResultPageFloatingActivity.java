/*
 * Adds no members of its own and reuses XForResultPageActivity unchanged.
 */
package cn.dalvovel.xbundleapp;

public final class XForResultPageFloatingActivity extends XForResultPageActivity {
}
