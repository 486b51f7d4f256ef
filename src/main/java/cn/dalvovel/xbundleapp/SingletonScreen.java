/*
 * One shared ExpiryBase subclass instance, reached through INSTANCE.
 */
package cn.dalvovel.xbundleapp;

public final class SingletonScreen extends ExpiryBase {
	public static final SingletonScreen INSTANCE = new SingletonScreen();
}
