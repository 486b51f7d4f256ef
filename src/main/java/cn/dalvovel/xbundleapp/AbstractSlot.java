/*
 * Declares an empty abstract base class with no fields or methods.
 */
package cn.dalvovel.xbundleapp;

public abstract class AbstractSlot {
}
