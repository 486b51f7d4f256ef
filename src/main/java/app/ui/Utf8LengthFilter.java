/*
 * Input filter that caps edited text by the length of the array from `Utf8Utils.codePointOffsets`,
 * measured on the text the edit would produce. When the result is too long, it keeps the longest
 * prefix of the inserted text that still fits. If no prefix fits, it rejects the insertion.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

import app.contentref.Utf8Utils;

import kotlin.jvm.internal.Intrinsics;

public final class Utf8LengthFilter implements InputFilter {
	public final int maxLength;

	public Utf8LengthFilter(final int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(
			final CharSequence source,
			final int start,
			final int end,
			final Spanned dest,
			final int dstart,
			final int dend
	) {
		Intrinsics.checkNotNullParameter(source, "source");
		Intrinsics.checkNotNullParameter(dest, "dest");
		final CharSequence incoming = source.subSequence(start, end);
		final CharSequence before = dest.subSequence(0, dstart);
		final CharSequence after = dest.subSequence(dend, dest.length());
		final int resultLength = Utf8Utils.codePointOffsets(new StringBuilder(before)
				.append(incoming)
				.append(after)).length;
		// Returning null keeps the edit unchanged. This happens when the result fits, or when it
		// is no longer than the current text, so edits that shrink over-limit text still pass.
		if (resultLength <= maxLength || resultLength <= Utf8Utils.codePointOffsets(dest).length) return null;

		final int[] offsets = Utf8Utils.codePointOffsets(incoming);
		/**
		 * Keep the longest prefix of the input that still fits.
		 */
		for (int index = offsets.length - 1; index >= 0; index--) {
			final CharSequence accepted = incoming.subSequence(0, offsets[index]);
			final CharSequence result = new StringBuilder(before)
					.append(accepted)
					.append(after);
			if (Utf8Utils.codePointOffsets(result).length <= maxLength) return accepted;
		}
		// No prefix fits, so the empty string replaces the insertion.
		return "";
	}
}
