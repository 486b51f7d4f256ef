/*
 * Four fixed states describing a payload, with no fields or behaviour.
 */
package cn.dalvovel.xbundleapp;

public enum PayloadState {
    MISSING,
    BAD,
    STORE,
    SHARE;

    PayloadState() {
    }
}
