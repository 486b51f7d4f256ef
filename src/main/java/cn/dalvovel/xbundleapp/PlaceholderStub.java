/*
 * Empty final class with no members, state or behaviour.
 */
package cn.dalvovel.xbundleapp;

public final class PlaceholderStub {}
