/*
 * Three-value state enum with no fields or methods of its own.
 */
package cn.dalvovel.xbundleapp;

public enum WorkState {
    NONE,
    WORKING,
    ERROR
}
