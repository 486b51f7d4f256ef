/*
 * Subclass of the page host activity that adds nothing and inherits all its behaviour.
 */
package cn.dalvovel.xbundleapp;

public final class XPageHostFloatingActivity extends XPageHostActivity {
}
