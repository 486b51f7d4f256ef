/*
 * Wheel-style time picker built from two vertically snapping `RecyclerView` columns for hours 00
 * to 23 and minutes 00 to 59, with a colon between them. Each column sits in a `FrameLayout` with
 * two divider lines framing the centre row. Padding of two item heights lets the first and last
 * items rest in that band. A `SnapScrollListener` updates each column's adapter highlight and
 * forwards the position to an `IntValueSetter`, built with 0 for hours and 1 for minutes. The
 * starting item is scrolled to in a posted `ScrollToPositionRunnable`.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.support.BaseDecoder;
import app.inline.SwitchFunction;
import app.theme.ThemeTokenResolver;
import app.theme.ThemeTokens;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;

/**
 * Inline wheel time picker: hour column + ":" + minute column. Drum-style RecyclerView with
 * snap-to-center and 5-item visible window.
 */
public final class TimePickerView extends LinearLayout {

	/**
	 * Number of rows visible in a column; the column height is this many item heights.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Row height in dp, converted to pixels once in the constructor.
	 */
	private static final int ITEM_HEIGHT_DP = 44;

	public int selectedHour;

	public int selectedMinute;
	public final int itemHeight;
	public final int listHeight;

	/** Top/bottom padding so the center item can align to the highlight band. */
	public final int listPadding;

	public Function2<? super Integer, ? super Integer, Unit> onTimeChangedListener;

	public TimePickerView(
			final Context context,
			final int primaryColor,
			final int initialHour,
			final int initialMinute
	) {
		super(context);
		// Initial values are clamped into range, so hour 25 becomes 23 and minute -1 becomes 0.
		selectedHour = BaseDecoder.coerceInInt(initialHour, 0, 23);
		selectedMinute = BaseDecoder.coerceInInt(initialMinute, 0, 59);

		itemHeight = DensityUtils.dp(ITEM_HEIGHT_DP);
		// For example, if dp(44) gives 88 px, the list is 440 px tall and the padding is (440 -
		// 88) / 2 = 176 px, exactly two rows above and below the centre.
		listHeight = itemHeight * VISIBLE_ITEMS;
		listPadding = (listHeight - itemHeight) / 2;

		setOrientation(HORIZONTAL);
		setGravity(android.view.Gravity.CENTER);
		setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setPadding(0, DensityUtils.dp(4), 0, DensityUtils.dp(4));

		final ThemeTokens tokens = ThemeTokenResolver.resolveTokens(context, primaryColor);
		final int textPrimary = tokens.textPrimary;
		// 0.22 × 255 = 56.1, truncated to 56, so the dividers use the primary colour at about 22 %
		// opacity.
		final int alpha = (int) (BaseDecoder.coerceInFloat(0.22f, 0f, 1f) * 255f);
		final int dividerColor = Color.argb(alpha, Color.red(primaryColor),
				Color.green(primaryColor), Color.blue(primaryColor));

		final ArrayList<String> hours = new ArrayList<String>();
		for (final int i : new IntRange(0, 23)) {
			// `Locale.US` with `%02d` gives two ASCII digits, such as "07", whatever the device
			// locale.
			hours.add(String.format(Locale.US, "%02d", i));
		}

		final int textSecondary = tokens.textSecondary;
		final FrameLayout hourWheel = createWheelColumn(
				hours,
				selectedHour,
				textPrimary,
				textSecondary,
				dividerColor,
				new IntValueSetter(this, 0));

		final ArrayList<String> minutes = new ArrayList<String>();
		for (final int i : new IntRange(0, 59)) {
			minutes.add(String.format(Locale.US, "%02d", i));
		}

		final FrameLayout minuteWheel = createWheelColumn(
				minutes,
				selectedMinute,
				textPrimary,
				textSecondary,
				dividerColor,
				new IntValueSetter(this, 1));

		final TextView colon = new TextView(context);
		colon.setText(":");
		colon.setTextSize(24f);
		colon.setTextColor(textSecondary);
		colon.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		colon.setPadding(DensityUtils.dp(8), 0, DensityUtils.dp(8), 0);
		final LayoutParams colonLp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		colon.setLayoutParams(colonLp);

		addView(hourWheel);
		addView(colon);
		addView(minuteWheel);
	}

	public void setOnTimeChangedListener(
			final Function2<? super Integer, ? super Integer, Unit> listener
	) {
		onTimeChangedListener = listener;
	}

	public int getSelectedHour() {
		return selectedHour;
	}

	public int getSelectedMinute() {
		return selectedMinute;
	}

	public final FrameLayout createWheelColumn(
			final ArrayList<String> items,
			final int initialIndex,
			final int textColor,
			final int dimmedColor,
			final int dividerColor,
			final Function1<? super Integer, Unit> onSnap
	) {
		final Context ctx = getContext();
		final FrameLayout columnFrame = new FrameLayout(ctx);
		final LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(
				0, listHeight, 1f);
		columnFrame.setLayoutParams(weightParams);

		final RecyclerView rv = new RecyclerView(getContext(), null);
		rv.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
		rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// With clipping off, rows draw inside the padding area, so neighbours stay visible above
		// and below the centre row.
		rv.setClipToPadding(false);
		rv.setPadding(0, listPadding, 0, listPadding);
		rv.setVerticalFadingEdgeEnabled(true);
		rv.setFadingEdgeLength(DensityUtils.dp(24));

		rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));

		final StringListAdapter adapter = new StringListAdapter(
				items,
				itemHeight,
				textColor,
				dimmedColor,
				initialIndex,
				new SwitchFunction(2, rv));

		rv.setAdapter(adapter);

		/**
		 * Wire snap listener to update selected index as user scrolls.
		 */
		final SnapHelper snapHelper = new LinearSnapHelper();
		snapHelper.attachToRecyclerView(rv);

		rv.addOnScrollListener(new SnapScrollListener(this, snapHelper, adapter, onSnap));

		/**
		 * Two separators framing the center row.
		 */
		final View topLine = new View(getContext());
		final FrameLayout.LayoutParams topLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(1), Gravity.TOP);
		topLp.topMargin = listPadding;
		topLine.setLayoutParams(topLp);
		topLine.setBackgroundColor(dividerColor);

		final View bottomLine = new View(getContext());
		final FrameLayout.LayoutParams bottomLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp(1), Gravity.TOP);
		bottomLp.topMargin = listPadding + itemHeight;
		bottomLine.setLayoutParams(bottomLp);
		bottomLine.setBackgroundColor(dividerColor);

		columnFrame.addView(rv);
		columnFrame.addView(topLine);
		columnFrame.addView(bottomLine);

		// Posting defers the initial scroll to a later message-loop turn instead of running it
		// during construction.
		rv.post(new ScrollToPositionRunnable(rv, initialIndex, items, this, snapHelper, adapter, onSnap));

		return columnFrame;
	}

}
