/*
 * Adds no members of its own and reuses XFormPushActivity unchanged.
 */
package cn.dalvovel.xbundleapp;

public final class XFormPushFloatingActivity extends XFormPushActivity {
}
