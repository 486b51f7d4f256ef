/*
 * Five failure categories, plain constants without fields.
 */
package cn.dalvovel.xbundleapp;

/** Kinds of failure. */
public enum ErrorKind {
    PresetIncomplete,
    StateMismatch,
    ExchangeFailed,
    Expired,
    Transient,
}
