/*
 * Finds which item a wheel column has snapped to once scrolling stops, and moves the adapter's
 * highlighted row to it. The position comes from the `SnapHelper`'s snap view through the layout
 * manager. The caller's callback then receives that position.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.support.BaseDecoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * RecyclerView.OnScrollListener that reports the currently snapped item and syncs snapped index to
 * adapter.
 */
public final class SnapScrollListener extends RecyclerView.OnScrollListener {
	public final TimePickerView timePicker;
	public final SnapHelper snapHelper;
	public final StringListAdapter adapter;
	public final Function1<? super Integer, Unit> callback;

	public SnapScrollListener(
			final TimePickerView timePicker,
			final SnapHelper snapHelper,
			final StringListAdapter adapter,
			final Function1<? super Integer, Unit> callback
	) {
		this.timePicker = timePicker;
		this.snapHelper = snapHelper;
		this.adapter = adapter;
		this.callback = callback;
	}

	@Override
	public void onScrollStateChanged(final RecyclerView rv, final int newState) {
		Intrinsics.checkNotNullParameter(rv, "rv");
		// Only the idle state is handled, so the selection changes once per fling rather than on
		// every intermediate frame.
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			final RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
			Integer pos = null;
			if (layoutManager != null) {
				final View snapped = snapHelper.findSnapView(layoutManager);
				if (snapped != null) {
					final int position = layoutManager.getPosition(snapped);
					if (position != RecyclerView.NO_POSITION) {
						pos = position;
					}
				}
			}
			if (pos != null) {
				// Keeps the index inside the item list; for example, position 30 in a 24-item list
				// becomes 23.
				int clamped = BaseDecoder.coerceInInt(pos, 0, adapter.items.size() - 1);
				int old = adapter.selectedIndex;
				// Both the old and new rows are rebound only when the index really changed, so
				// each row redraws with its own highlight state.
				if (clamped != old) {
					adapter.selectedIndex = clamped;
					adapter.notifyItemChanged(old);
					adapter.notifyItemChanged(clamped);
				}
				// The callback gets the unclamped snap position, not `clamped`.
				callback.invoke(pos);
			}
		}
	}
}
