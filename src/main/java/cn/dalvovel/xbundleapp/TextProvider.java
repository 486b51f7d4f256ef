/*
 * An abstract type whose subclasses supply a label through getLabel.
 */
package cn.dalvovel.xbundleapp;

public abstract class TextProvider {
    public abstract String getLabel();
}
