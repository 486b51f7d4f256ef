/*
 * Three result constants with no fields or behavior of their own.
 */
package cn.dalvovel.xbundleapp;

public enum LengthCheck { OK, TOO_LONG, FAILED }
