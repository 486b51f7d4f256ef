/*
 * Adds nothing to XBProActivity, so all of its behavior comes from that parent class.
 */
package cn.dalvovel.xbundleapp;

public final class XBProCardActivity extends XBProActivity {
}
