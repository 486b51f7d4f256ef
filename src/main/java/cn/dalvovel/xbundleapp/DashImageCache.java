/*
 * Looks up rendered panel bitmaps by a key built from the ref, its params, theme, locale,
 * signature and the ref's version tag, so a change in any of these gives a different entry. load
 * checks the memory cache first, then a PNG under the cache directory whose name comes from a hash
 * of the key, and puts a decoded disk hit back into memory. getMemoryCached checks memory only.
 * readStyle supplies the theme and locale that both paths pass to buildKey.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 面板缓存管理器。
 *
 * 两层缓存：
 *   内存 (LruCache) 按 key 存放 Bitmap
 *   磁盘 (cacheDir/dashimg/) 供内存 miss 时读取 PNG 再入内存
 *
 * key 构成 = ref + "?" + 排序后的 params + "#" + 主题 + "." + locale + "." + 签名 + "@" + 版本
 * 任何一个维度变化都会让 key 变，缓存自动失效。
 */
public final class DashImageCache {
	public static final DashImageCache INSTANCE = new DashImageCache();
	public static final O1.h memoryCache;
	public static final Set pendingKeys;

	static {
		int maxMem = (int) m2.a_2.S(Runtime.getRuntime().maxMemory() / 8, 25165824L, 134217728L);
		memoryCache = new O1.h(maxMem, 2);
		Set synchronizedSet = Collections.synchronizedSet(new HashSet());
		pendingKeys = synchronizedSet;
	}

	public static String buildKey(String ref, Map params, boolean dark, String locale) {
		Set entrySet = y4.w_2.R0(params).entrySet();
		M4.j_2.d(entrySet, "<get-entries>(...)");
		String paramDigest = y4.k_2.s0(entrySet, "&", null, null, new FunctionDispatcher(9), 30);
		// The theme goes into the key as one letter: "d" for dark and "l" otherwise.
		String theme = dark ? "d" : "l";
		String signature = AppHelper.signatureOf(null);
		String version = BundleRegistry.refVersionTag(ref);
		StringBuilder LAYOUT_MAP_HEADER = new StringBuilder();
		LAYOUT_MAP_HEADER.append(ref);
		LAYOUT_MAP_HEADER.append("?");
		LAYOUT_MAP_HEADER.append(paramDigest);
		LAYOUT_MAP_HEADER.append("#");
		LAYOUT_MAP_HEADER.append(theme);
		LayoutUtils.appendFour(LAYOUT_MAP_HEADER, ".", locale, ".", signature);
		return org.bouncycastle.jcajce.provider.digest.a_2.g(LAYOUT_MAP_HEADER, "@", version);
	}

	/**
	 * Files sit at cacheDir/dashimg/<bundle id or "_">/<version tag>/<hashKey(key)>.png. ensure
	 * creates the directories, and load skips that because it only reads.
	 */
	public static File fileFor(Context ctx, String ref, String key, boolean ensure) {
		File root = ctx.getCacheDir();
		File dir = new File(root, "dashimg");
		String str = BundleRegistry.bundleIdOf(ref);
		if (str == null) str = "_";
		dir = new File(dir, str);
		dir = new File(dir, BundleRegistry.refVersionTag(ref));
		if (ensure) dir.mkdirs();
		return new File(dir, hashKey(key).concat(".png"));
	}

	public static Bitmap getCached(Context ctx, String ref, Map params) {
		return INSTANCE.load(ctx, ref, params, null);
	}

	public static Bitmap getMemoryCached(Context ctx, String ref, Map params) {
		M4.j_2.e(ctx, "ctx");
		M4.j_2.e(ref, "ref");
		M4.j_2.e(params, "params");
		x4.f_2 style = readStyle(ctx);
		boolean isDark = (Boolean) style.a;
		String locale = (String) style.b;
		String key = buildKey(ref, params, isDark, locale);
		Bitmap mem = (Bitmap) memoryCache.get(key);
		// debug 包下内存未命中时打一行日志，便于复现。
		if (mem == null && (ctx.getApplicationInfo().flags & 2) != 0) {
			Log.d("dashcover", "MISS ref=" + ref + " — 这张卡会先露占位色,等 IO 解码补回来");
		}
		return mem;
	}

	/**
	 * Computes a djb2-style hash: start at 5381, then for each char multiply by 33 and add the
	 * char, with long overflow wrapping. It clears the sign bit so the value is never negative and
	 * prints it in base 36. For "a" this gives 5381*33+97 = 177670, written "3t3a".
	 */
	public static String hashKey(String s) {
		M4.j_2.e(s, "s");
		long h = 5381;
		int len = s.length();
		for (int i = 0; i < len; i++) {
			h = (h * 33) + s.charAt(i);
		}
		long hash = (h & 0x7FFFFFFFFFFFFFFFL);
		String sync = Long.toString(hash, 36);
		M4.j_2.d(sync, "toString(...)");
		return sync;
	}

	public static x4.f_2 readStyle(Context ctx) {
		M4.j_2.e(ctx, "ctx");
		// Only the exact theme mode "dark" counts as dark, and every other mode renders light.
		boolean isDark = ThemeSettings.getThemeMode(ctx).equals("dark");
		String str = WidgetHelpers.resolveLocale(ctx);
		return new x4.f_2(isDark, str);
	}

	public final Bitmap load(Context ctx, String ref, Map params, Boolean overrideDark) {
		M4.j_2.e(ctx, "ctx");
		M4.j_2.e(ref, "ref");
		M4.j_2.e(params, "params");
		x4.f_2 style = readStyle(ctx);
		boolean isDark = (Boolean) style.a;
		String locale = (String) style.b;
		// 调用方显式传入 overrideDark 时以它为准。
		if (overrideDark != null) isDark = overrideDark.booleanValue();
		String key = buildKey(ref, params, isDark, locale);

		Bitmap cached = (Bitmap) memoryCache.get(key);
		if (cached != null) return cached;
		File file = fileFor(ctx, ref, key, false);
		// A disk miss returns null and creates nothing.
		if (!file.exists()) return null;
		Object obj;
		try {
			obj = BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Throwable e) {
			obj = x4.a_2.b(e);
		}
		// Only a non-failure decode result is used as the bitmap, and a decoded bitmap goes into
		// memory so the next lookup skips the disk.
		Bitmap bitmap = obj instanceof kotlin.Result.Failure ? null : (Bitmap) obj;
		if (bitmap != null) {
			memoryCache.put(key, bitmap);
		}
		return bitmap;
	}
}
