/*
 * Empty abstract base type with no fields, methods or constructors of its own.
 */
package cn.dalvovel.xbundleapp;

public abstract class WidgetBase {}
