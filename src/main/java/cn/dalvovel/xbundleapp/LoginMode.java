/*
 * Two constants, LINK and LOGIN, carrying no fields or methods.
 */
package cn.dalvovel.xbundleapp;

public enum LoginMode { LINK, LOGIN }
