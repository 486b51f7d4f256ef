package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;

/**
 * Generates app icons programmatically: colored square background
 * with a letter initial in the center. Used as fallback when logo.png is absent or unreadable.
 */
public abstract class AppIconRenderer {

	/**
	 * Load icon for a bundle. Priority: logo.png > letter initial placeholder.
	 *
	 * @param ctx      Context (for label resolution when placeholder is needed)
	 * @param bundle   BundleInfo with dir
	 * @param sizePx   Target size in pixels
	 * @return Bitmap decoded from logo.png, or a generated placeholder
	 */
	public static Bitmap loadLogo(Context ctx, BundleInfo bundle, int sizePx) {
		// A present file that fails to decode ends with bmp null and falls through to the
		// placeholder, because decodeFile returns null for undecodable data and any Throwable is
		// caught here.
		File png = new File(bundle.dir, "logo.png");
		Bitmap bmp = null;
		if (png.exists()) {
			Object decoded;
			try {
				decoded = BitmapFactory.decodeFile(png.getAbsolutePath());
			} catch (Throwable e) {
				decoded = x4.a_2.b(e);
			}
			if (!(decoded instanceof kotlin.Result.Failure)) {
				bmp = (Bitmap) decoded;
			}
		}
		if (bmp != null) return bmp;
		String label = AppLabelResolver.resolveLabel(bundle, ctx);
		return renderPlaceholder(bundle.bundleId, sizePx, label);
	}

	/** Extract display initial from title */
	public static String initialLetter(String title) {
		String t = U4.r_2.e1(title).toString();
		// An empty title still yields a glyph, so the placeholder is never blank.
		if (t.isEmpty()) return "?";
		char c = t.charAt(0);
		// Only ASCII letters are upper-cased; digits, symbols and non-ASCII characters such as CJK
		// are drawn as they are.
		if (Character.isLetter(c) && c < 128) return String.valueOf(Character.toUpperCase(c));
		return String.valueOf(c);
	}

	public static Bitmap renderPlaceholder(String id, int sizePx, String title) {
		// The caller owns the new bitmap; sizePx must be positive or createBitmap throws.
		Bitmap bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);

		// Background: color picked from the sum of the id's chars
		Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The same id always maps to the same color, e.g. "ab" gives 97 + 98 = 195, and 195 % 8 =
		// 3 picks #D4537E; an empty id picks the first color.
		int h = 0; for (char ch : id.toCharArray()) h += ch;
		bg.setColor(COLORS[h % COLORS.length]);
		c.drawRect(0, 0, sizePx, sizePx, bg);

		// Letter
		Paint txt = new Paint(Paint.ANTI_ALIAS_FLAG);
		txt.setColor(Color.WHITE);
		// The glyph height follows the icon size, e.g. 96 px gives about 44 px text.
		txt.setTextSize(sizePx * 0.46f);
		txt.setTextAlign(Paint.Align.CENTER);
		txt.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		Paint.FontMetrics fm = txt.getFontMetrics();
		String letter = initialLetter(title);
		// ascent is negative and descent positive, so subtracting their average moves the baseline
		// until the glyph box is centered vertically.
		c.drawText(letter, sizePx / 2f, sizePx / 2f - (fm.ascent + fm.descent) / 2f, txt);

		return bmp;
	}

	// ══ Colors ═══════════════════════════════════════════════════

	public static final int[] COLORS = {
		Color.parseColor("#534AB7"), Color.parseColor("#1D9E75"),
		Color.parseColor("#D85A30"), Color.parseColor("#D4537E"),
		Color.parseColor("#185FA5"), Color.parseColor("#BA7517"),
		Color.parseColor("#0F6E56"), Color.parseColor("#993556"),
	};
}
