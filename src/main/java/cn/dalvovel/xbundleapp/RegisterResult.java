/*
 * Fixed set of five registration outcomes; their ordinals follow declaration order.
 */
package cn.dalvovel.xbundleapp;

public enum RegisterResult {
    OK,
    IN_USE,
    IS_ACCOUNT,
    UNAVAILABLE,
    FAILED
}
