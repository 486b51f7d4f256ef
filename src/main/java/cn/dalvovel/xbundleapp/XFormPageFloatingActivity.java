/*
 * Adds no members of its own and reuses XFormPageActivity unchanged.
 */
package cn.dalvovel.xbundleapp;

public final class XFormPageFloatingActivity extends XFormPageActivity {
}
