/*
 * Acts on the start of a touch in one of two ways chosen by mode: mode 0 hides the keyboard for an
 * edit field in a form editor, and any other mode starts dragging a list item through the
 * activity's item touch helper. Both paths return false, so the touch still reaches the view's own
 * handling.
 */
package app.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalvovel.xbundleapp.DashboardBoardsActivity;
import formconfig.view.FormViews;

import java.util.WeakHashMap;

public final class TouchHandler implements View.OnTouchListener{

    public final int mode;
    /**
     * Cast per mode: an EditText in mode 0 and a DashboardBoardsActivity otherwise; data is the
     * form editor or the item's view holder to match.
     */
    public final KeyEvent.Callback target;
    public final Object data;

    public TouchHandler(final KeyEvent.Callback target, final Object data, final int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        h0.t_2 itemTouchHelper = null;
        switch (this.mode) {
            case 0: {
                // A masked action of 0 is ACTION_DOWN, so only the start of a gesture acts.
                if (motionEvent.getActionMasked() == 0) {
                    FormViews.hideKeyboard((EditText) target, (FormEditorView) data);
                }
                return false;
            }
            default: {
                if (motionEvent.getActionMasked() == 0) {
                    itemTouchHelper = ((DashboardBoardsActivity) this.target).itemTouchHelper;
                    if (itemTouchHelper != null) {
                        // Starts a drag of the touched item right away
                        final h0.r_2 callback = itemTouchHelper.m;
                        final RecyclerView recyclerView = itemTouchHelper.r;
                        final h0.f0_2 viewHolder = (h0.f0_2) this.data;
                        final int movementFlags = callback.e(recyclerView, viewHolder);
                        final WeakHashMap viewMap = N.N_2.a;
                        // The drag starts only when the movement flags for this holder, adjusted
                        // for layout direction, have bits in the 0xFF0000 range, as the logged
                        // message reports dragging as disabled otherwise; a holder whose view is
                        // not a direct child of this RecyclerView is refused too.
                        if ((h0.r_2.c(movementFlags, recyclerView.getLayoutDirection()) & 0xFF0000) == 0x0) {
                            Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
                        }
                        else if (viewHolder.a.getParent() != itemTouchHelper.r) {
                            Log.e("ItemTouchHelper",
                                    "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
                        }
                        else {
                            final VelocityTracker tracker = itemTouchHelper.t;
                            if (tracker != null) {
                                // A previous tracker is recycled before a new one is obtained, so
                                // its pooled instance is handed back.
                                tracker.recycle();
                            }
                            itemTouchHelper.t = VelocityTracker.obtain();
                            itemTouchHelper.i = 0.0f;
                            itemTouchHelper.h = 0.0f;
                            itemTouchHelper.s(viewHolder, 2);
                        }
                    }
                    // performClick runs on every touch-down in this mode, even when no helper is
                    // set.
                    view.performClick();
                }
                return false;
            }
        }
    }
}
