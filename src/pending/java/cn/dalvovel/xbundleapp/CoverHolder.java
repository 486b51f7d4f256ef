package cn.dalvovel.xbundleapp;

/**
 * The caller's object is held as given, not copied, and never reassigned.
 */
public final class CoverHolder {
	public final r3.t_2 source;

	// The string argument is not stored.
	public CoverHolder(String str, r3.t_2 jsonObject) {
		this.source = jsonObject;
	}
}
