package cn.dalvovel.xbundleapp;

/**
 * The caller's object is held as given, not copied, and never reassigned.
 */
public final class CoverHolder {
	public final com.google.gson.JsonObject source;

	// The string argument is not stored.
	public CoverHolder(String str, com.google.gson.JsonObject jsonObject) {
		this.source = jsonObject;
	}
}
