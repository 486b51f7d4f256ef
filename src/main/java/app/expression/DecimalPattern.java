/*
 * Holds the settings of a DecimalFormat-style number pattern and splits pattern text into prefix,
 * digit run and suffix. parsePattern scans the text once with a mode: 0 fills the prefix, 1
 * gathers digit characters into digits, and 2 sends everything after the digit run to the suffix.
 * Quoted text is copied into whichever part is current.
 */
package app.expression;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import text.PatternParts;

/**
 * 解析 Java 语言的 java.text.DecimalFormat 支持的数字模式字符串
 */
public final class DecimalPattern {

	public boolean decimalSeparatorAlwaysShown;
	public boolean useGrouping;
	public int maxFractionDigits;
	public int minExponentDigits;
	public int minIntegerDigits;
	public int groupingSize;
	public int multiplier;

	public String positivePrefix;
	public String positiveSuffix;
	public String negativePrefix;
	public String negativeSuffix;

	public static final ConcurrentHashMap<String, DecimalPattern> cache = new ConcurrentHashMap<String, DecimalPattern>();

	public static boolean isPatternChar(char ch) {
		return ch == '#' || ch == ',' || ch == '.' ||
				ch >= '0' && ch <= '9';
	}

	/**
	 * 将数字的模式字符串拆分为 PatternParts 对象：prefix 存放前缀，digits 存放数字模式，suffix 存放后缀，
	 * 出现 % 时 scale 为 2，出现 ‰ 时 scale 为 3。
	 * 例如，如果 pattern 为 "###,##0.0000%"，那么，digits 为 "###,##0.0000"，suffix 为 "%"，scale 为 2
	 */
	public static PatternParts parsePattern(String pattern) {
		PatternParts parts = new PatternParts(1);
		char c;
		int i = 0;
		for (int mode = 0; i < pattern.length(); ) {
			c = pattern.charAt(i);
			if (mode == 1) {
				if (isPatternChar(c)) {
					((StringBuilder)parts.digits).append(c);
					i++;
					continue;
				}
				// The first non-pattern character ends the digit run for good, so later digit
				// characters, as in 0.0x0, go to the suffix.
				mode = 2;
			}
			StringBuilder buf = new StringBuilder();
			if (c == '\'') {
				// Two quotes in a row give one literal quote. A quoted run ends at the next single
				// quote, and an unclosed one takes the rest of the pattern.
				if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '\'') {
					buf.append('\'');
					i += 2;
				} else {
					for (i++; i < pattern.length(); i++) {
						if (pattern.charAt(i) == '\'') {
							if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '\'') {
								buf.append('\'');
								i++;
								continue;
							}
							break;
						}
						buf.append(pattern.charAt(i));
					}
					i++;
				}
			} else {
				if (mode == 0 && isPatternChar(c)) {
					mode = 1;
					// i is not advanced, so this character is read again in mode 1 and added to
					// digits.
					continue;
				}
				// Only unquoted percent and per-mille signs set scale; a quoted one is copied as
				// plain text.
				if (c == '%') {
					parts.scale = 2;
				} else if (c == '\u2030') {
					parts.scale = 3;
				}
				buf.append(c);
				i++;
			}
			if (mode == 0) {
				((StringBuilder)parts.prefix).append(buf);
			} else {
				((StringBuilder)parts.suffix).append(buf);
			}
		}
		return parts;
	}

	public static String zeros(int size) {
		// Zero or negative sizes give an empty string; zeros(3) gives 000.
		if (size <= 0) {
			return "";
		}
		char[] chars = new char[size];
		Arrays.fill(chars, '0');
		return new String(chars);
	}
}
