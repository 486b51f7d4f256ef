/*
 * Declares an abstract type with no fields or methods of its own.
 */
package cn.dalvovel.xbundleapp;

public abstract class EmptyBase {
}
