/*
 * Two shared StyleVariant instances, primary and secondary, built on WidgetHelpers.
 */
package cn.dalvovel.xbundleapp;

public final class StyleVariant extends WidgetHelpers {

    public static final StyleVariant primary = new StyleVariant();

    public static final StyleVariant secondary = new StyleVariant();
}
