/*
 * Holds a volatile map of viewport metrics under "@safeArea", "@contentInset" and "@window", each
 * an inner map of doubles. The static block starts every value at zero. setWindowSize assigns a
 * merged map to config, with the "@window" entry carrying the new size.
 */
package cn.dalvovel.xbundleapp;

import java.util.Map;

public abstract class ViewportConfig {
	public static final Object NONE = null;
	public static volatile Object config;

	// Defaults: zero insets and a zero-sized window.
	static {
		x4.f_2[] insets = new x4.f_2[] {
			new x4.f_2("top", Double.valueOf(0.0)),
			new x4.f_2("right", Double.valueOf(0.0)),
			new x4.f_2("bottom", Double.valueOf(0.0)),
			new x4.f_2("left", Double.valueOf(0.0))
		};
		Map zeroInsets = y4.w_2.H0(insets);
		x4.f_2[] size = new x4.f_2[] {
			new x4.f_2("width", Double.valueOf(0.0)),
			new x4.f_2("height", Double.valueOf(0.0))
		};
		Map zeroWindow = y4.w_2.H0(size);
		ViewportConfig.config = y4.w_2.H0(new x4.f_2[] {
			new x4.f_2("@safeArea", zeroInsets),
			new x4.f_2("@contentInset", zeroInsets),
			new x4.f_2("@window", zeroWindow)
		});
	}

	public static void setWindowSize(float width, float height) {
		Object current = ViewportConfig.config;
		String key = "@window";
		x4.f_2 pair1 = new x4.f_2("width", Double.valueOf((double) width));
		x4.f_2 pair2 = new x4.f_2("height", Double.valueOf((double) height));
		Map sizeEntry = y4.w_2.H0(new x4.f_2[] { pair1, pair2 });
		// The floats are widened to double to match the defaults; for example, 1080f becomes
		// 1080.0.
		ViewportConfig.config = y4.w_2.K0((Map) current, y4.w_2.G0(new x4.f_2(key, sizeEntry)));
	}
}
