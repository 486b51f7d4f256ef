/*
 * A FrameLayout whose behaviour is chosen by mode, with owner holding the object that mode acts
 * on. Mode 2 takes the back key and runs a Function0 held in a Ref. Mode 0 watches touches on a
 * DashboardBoardStrip for an edge rubber-band offset and watch-mode dot handling, then dispatches
 * normally. Mode 3 resizes the owner FrameLayout to a card size on each measure. Mode 1 refreshes
 * a DashBoardController when window visibility changes. Other modes only call the FrameLayout
 * defaults.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class HostFrameLayout extends FrameLayout {
   /**
    * Fixed at construction. Each override casts owner to the type its mode expects, so a
    * mismatched mode and owner pair fails with a ClassCastException.
    */
   public final int mode;
   public final Object owner;

   /**
    * Accepts any mode and owner, so the caller must supply the owner type the chosen mode casts
    * to.
    */
   public HostFrameLayout(Object owner, Activity activity, int mode) {
      super(activity);
      this.mode = mode;
      this.owner = owner;
   }

   /**
    * element is read when the key is released, not here, so reassigning the Ref's element later
    * changes which action runs.
    */
   public HostFrameLayout(Activity activity, Ref.ObjectRef backAction) {
      super(activity);
      this.mode = 2;
      this.owner = backAction;
   }

   public HostFrameLayout(XBProActivity activity, FrameLayout content) {
      super(activity);
      this.mode = 3;
      this.owner = content;
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      switch (this.mode) {
         case 2:
            // Back key: consume it and run the back action on release
            if (event.getKeyCode() == 4) {
               // 1 is ACTION_UP. The action fires once per press, on release, and not on a
               // canceled press. The down event is also consumed, so back never reaches children.
               if (event.getAction() == 1 && !event.isCanceled()) {
                  ((Function0)((Ref.ObjectRef)this.owner).element).invoke();
               }

               return true;
            }

            return super.dispatchKeyEvent(event);
         default:
            return super.dispatchKeyEvent(event);
      }
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      switch (this.mode) {
         case 0: {
            DashboardBoardStrip strip = (DashboardBoardStrip)this.owner;
            // Rubber-band effect when dragging past the first or last page
            edgeBounce: {
               // The rubber band runs only with a pager present, outside editing and selection,
               // and while no tracked popup is showing. Otherwise control reaches the reset below.
               if (strip.viewPager != null) {
                  resetOffset: {
                     if (!strip.editing && !strip.selectionActive) {
                        ArrayList openPopups = DashBoardController.openPopups;
                        if (openPopups == null || !openPopups.isEmpty()) {
                           Iterator iterator = openPopups.iterator();

                           while (iterator.hasNext()) {
                              if (((PopupWindow)iterator.next()).isShowing()) {
                                 break resetOffset;
                              }
                           }
                        }

                        View pager = strip.viewPager;
                        float width = (float)pager.getWidth();
                        // An unlaid-out pager (width under 1px) skips the effect entirely, without
                        // resetting the offset.
                        if (width < 1.0F) {
                           break edgeBounce;
                        }

                        switch (event.getActionMasked()) {
                           // On ACTION_DOWN, the down point is saved in pendingProgress and
                           // settleTarget for the direction test, and any spring-back is stopped.
                           // pendingDragX keeps the offset still on screen so the new drag can
                           // carry it.
                           case 0: {
                              strip.dragActive = false;
                              strip.snapPending = false;
                              strip.lastStripWidth = Float.NaN;
                              strip.pendingProgress = event.getX();
                              strip.settleTarget = event.getY();
                              ValueAnimator running = strip.pagerAnimator;
                              if (running != null) {
                                 running.cancel();
                              }

                              strip.pagerAnimator = null;
                              strip.pendingDragX = strip.pagerOffsetX;
                              break edgeBounce;
                           }
                           case 1:
                           // On UP or CANCEL, a nonzero offset animates back to 0 over
                           // animDuration with slideInterpolator. A zero offset needs no
                           // animation.
                           case 3: {
                              strip.dragActive = false;
                              strip.lastStripWidth = Float.NaN;
                              ValueAnimator running = strip.pagerAnimator;
                              if (running != null) {
                                 running.cancel();
                              }

                              strip.pagerAnimator = null;
                              float offset = strip.pagerOffsetX;
                              if (offset == 0.0F) {
                                 break edgeBounce;
                              }

                              long startTime = SystemClock.uptimeMillis();
                              ValueAnimator animator = ValueAnimator.ofFloat(new float[]{offset, 0.0F});
                              animator.setDuration(strip.animDuration);
                              animator.setInterpolator(strip.slideInterpolator);
                              animator.addUpdateListener(new ChipFlipListener(strip, 2));
                              animator.addListener(new SpringBackEndListener(strip, offset, startTime));
                              animator.start();
                              strip.pagerAnimator = animator;
                              break edgeBounce;
                           }
                           case 2: {
                              // The direction is decided only once per gesture. Until movement
                              // exceeds pagerAdapter's value on an axis, nothing happens; then
                              // vertical-dominant movement sets snapPending and ignores the rest.
                              // Example: slop 16, dx 20, dy 5 starts a horizontal drag, while dx
                              // 10, dy 30 marks it vertical.
                              if (!strip.dragActive) {
                                 if (strip.snapPending) {
                                    break edgeBounce;
                                 }

                                 float dx = event.getX() - strip.pendingProgress;
                                 float dy = event.getY() - strip.settleTarget;
                                 if (Math.abs(dx) <= ((Number)strip.pagerAdapter.getValue()).floatValue()
                                    && Math.abs(dy) <= ((Number)strip.pagerAdapter.getValue()).floatValue()) {
                                    break edgeBounce;
                                 }

                                 if (Math.abs(dx) <= Math.abs(dy)) {
                                    strip.snapPending = true;
                                    break edgeBounce;
                                 }

                                 strip.dragActive = true;
                                 // dragVelocity holds the x where the horizontal drag began, and
                                 // delta below is measured from it.
                                 strip.dragVelocity = event.getX();
                              }

                              float delta = event.getX() - strip.dragVelocity;
                              // Positions within 0.001 of 0 or of the last index count as being at
                              // an edge. With 5 items, maxPosition is 4, so a dragOffset of 3.9995
                              // is treated as the last page.
                              int lastIndex = ((List)strip.items).size() - 1;
                              float maxPosition = (float)Math.max(0, lastIndex);
                              float position = strip.dragOffset;
                              boolean atStart;
                              if (position <= 0.001F) {
                                 atStart = true;
                              } else {
                                 atStart = false;
                              }

                              boolean atEnd;
                              if (position >= maxPosition - 0.001F) {
                                 atEnd = true;
                              } else {
                                 atEnd = false;
                              }

                              // -1: at the first page, 1: at the last page, 0: in between
                              int edge;
                              // With a single item both edges hold, and the drag direction
                              // decides: delta of 0 or more means the first edge (-1), a leftward
                              // drag means the last edge (1).
                              if (atStart && atEnd) {
                                 if (!(delta >= 0.0F)) {
                                    edge = 1;
                                 } else {
                                    edge = -1;
                                 }
                              } else if (!atStart) {
                                 if (atEnd) {
                                    edge = 1;
                                 } else {
                                    edge = 0;
                                 }
                              } else {
                                 edge = -1;
                              }

                              float systemOffset;
                              float overscroll;
                              if (edge == 0) {
                                 strip.lastStripWidth = Float.NaN;
                                 systemOffset = 0.0F;
                                 overscroll = 0.0F;
                              } else {
                                 // lastStripWidth stores the x where the edge was first reached in
                                 // this drag, and is cleared to NaN when leaving the edge.
                                 // Overscroll is counted from that x.
                                 if (Float.isNaN(strip.lastStripWidth)) {
                                    strip.lastStripWidth = event.getX();
                                 }

                                 overscroll = event.getX() - strip.lastStripWidth;
                                 // Only outward pulls count: a positive overscroll at the first
                                 // page, a negative one at the last. Example: at the first page, x
                                 // moving from 100 to 130 gives 30, while a leftward move gives 0.
                                 if ((edge != -1 || !(overscroll > 0.0F)) && (edge != 1 || !(overscroll < 0.0F))) {
                                    overscroll = 0.0F;
                                 }

                                 float current = strip.dragOffset;
                                 // systemOffset is how far the pager's own position has gone past
                                 // the edge, in pixels. Example: width 1000 and dragOffset -0.02
                                 // at the first page give 20, which is subtracted from the total.
                                 systemOffset = -(edge != -1 ? current - maxPosition : current) * width;
                              }

                              float cap = strip.snapFraction * width;
                              // The offset carried from a previous gesture fades out as the finger
                              // moves, reaching 0 once abs(delta) hits 8% of the width. Example:
                              // width 1000 and delta 40 give damping 1 - 40/80 = 0.5.
                              float damping = strip.pendingDragX == 0.0F
                                 ? 0.0F
                                 : Math.max(0.0F, 1.0F - Math.abs(delta) / (0.08F * width));
                              // The scaled overscroll is passed with -cap and cap as the other two
                              // arguments.
                              float translation = m2.a_2.Q(strip.swipeThreshold * overscroll, -cap, cap);
                              // Example: pendingDragX 30, damping 0.5, translation 24 and
                              // systemOffset 0 give a total of 39px.
                              float total = strip.pendingDragX * damping + (translation - systemOffset);
                              // Diagnostics only. nameW is logged as -1 when there is no name view
                              // at the rounded scroll position or it has no layout params.
                              if ((Boolean)strip.edgeBounceLogging.getValue()) {
                                 View nameView = (FrameLayout)y4.k_2.p0(strip.nameViews,
                                    m2.a_2.R(Math.round(strip.scrollPosition), 0, Math.max(0, lastIndex)));
                                 ViewGroup.LayoutParams layoutParams;
                                 int nameWidth;
                                 if (nameView != null && (layoutParams = nameView.getLayoutParams()) != null) {
                                    nameWidth = layoutParams.width;
                                 } else {
                                    nameWidth = -1;
                                 }

                                 Log.d("edgebounce",
                                    String.format("W=%.1f d=%.1f raw=%.3f edge=%d over=%.1f cap=%.1f sys=%.1f tx=%.1f total=%.1f ratio=%.4f nameW=%d pos=%.3f",
                                    Arrays.copyOf(new Object[]{width, delta, strip.dragOffset, edge, overscroll, cap,
                                    systemOffset, translation, total, translation / width, nameWidth,
                                    strip.scrollPosition}, 12)));
                              }

                              strip.setPagerOffsetX(total);
                              break edgeBounce;
                           }
                           default:
                              break edgeBounce;
                        }
                     }
                  }

                  // Reached while editing, while selecting, or with a popup showing. Any leftover
                  // offset is zeroed at once, without animation, and the carried offset is
                  // dropped.
                  if (strip.pagerOffsetX != 0.0F) {
                     ValueAnimator running = strip.pagerAnimator;
                     if (running != null) {
                        running.cancel();
                     }

                     strip.pagerAnimator = null;
                     strip.pendingDragX = 0.0F;
                     strip.setPagerOffsetX(0.0F);
                  }
               }
            }

            DashboardBoardStrip board = (DashboardBoardStrip)this.owner;
            boolean watchActive = MainActivity.watchActive;
            // Runs for every mode-0 event after the rubber-band handling, but only while
            // MainActivity.watchActive is set.
            if (MainActivity.watchActive) {
               switch (event.getActionMasked()) {
                  case 0: {
                     board.dragStartX = event.getRawX();
                     board.dragStartY = event.getRawY();
                     board.lastTimestamp = event.getEventTime();
                     board.stripDirty = false;
                     float rawX = event.getRawX();
                     float rawY = event.getRawY();
                     PageIndicatorView dots = board.pageDots;
                     boolean onDots;
                     // A touch counts as on the dots when it hits the visible indicator (counter
                     // or dots view, whichever is shown, with alpha at least 0.01) or the
                     // secondary dots.
                     if (dots != null && dots.getVisibility() == View.VISIBLE && dots.getAlpha() >= 0.01F
                           && DashboardBoardStrip.isPointInView(dots.getShowCounter() ? dots.getCounter() : dots.getDotsView(), rawX, rawY)
                        || DashboardBoardStrip.isPointInView(board.secondaryDots, rawX, rawY)) {
                        onDots = true;
                     } else {
                        onDots = false;
                     }

                     board.pendingFadeOut = onDots;
                     // True when the touch misses every child of the selected row's list
                     boolean onEmptyArea;
                     if (!onDots) {
                        DashBoardController row = board.getSelectedRow();
                        if (row != null) {
                           float touchX = event.getRawX();
                           float touchY = event.getRawY();
                           RecyclerView list = row.rv;
                           // A selected row with no list counts as an empty area. When no row is
                           // selected, onEmptyArea is false.
                           if (list == null) {
                              onEmptyArea = true;
                           } else {
                              int[] location = new int[2];
                              list.getLocationOnScreen(location);
                              float x = touchX - location[0];
                              onEmptyArea = true;
                              float y = touchY - location[1];
                              // The raw point is converted to list coordinates. A point outside
                              // the list's bounds, or inside them but over no child, counts as
                              // empty.
                              if (!(x < 0.0F) && !(y < 0.0F) && !(x > list.getWidth()) && !(y > list.getHeight())
                                 && list.findChildViewUnder(x, y) != null) {
                                 onEmptyArea = false;
                              }
                           }
                        } else {
                           onEmptyArea = false;
                        }
                     } else {
                        onEmptyArea = false;
                     }

                     board.pendingFadeIn = onEmptyArea;
                     board.stripLocked = false;
                     // Any earlier reset is removed first, so at most one resetRunnable is
                     // pending. It is posted to fire after the long-press timeout only for
                     // empty-area touches.
                     board.handler.removeCallbacks(board.resetRunnable);
                     if (board.pendingFadeIn) {
                        board.handler.postDelayed(board.resetRunnable, (long)ViewConfiguration.getLongPressTimeout());
                     }
                     break;
                  }
                  case 1: {
                     board.handler.removeCallbacks(board.resetRunnable);
                     // stripLocked was cleared on ACTION_DOWN. When it is set by the time of
                     // release, the tap handling below is skipped.
                     if (!board.stripLocked) {
                        boolean longPress;
                        if (event.getEventTime() - board.lastTimestamp >= (long)ViewConfiguration.getLongPressTimeout()) {
                           longPress = true;
                        } else {
                           longPress = false;
                        }

                        // A tap qualifies only if the finger stayed within slop and was held for
                        // less than the long-press timeout. A dots tap resumes auto-hide. An
                        // empty-area tap hides shown dots at once, or else schedules them with
                        // autoHideDelay.
                        if (board.pendingFadeOut && !board.stripDirty && !longPress) {
                           board.resumeAutoHide();
                        } else if (board.pendingFadeIn && !board.stripDirty && !longPress) {
                           if (board.watchDotsShown) {
                              board.handler.removeCallbacks(board.hideRunnable);
                              board.hideDots(false);
                           } else {
                              board.scheduleAutoHide(board.autoHideDelay, true);
                           }
                        }
                     }
                     break;
                  }
                  case 2: {
                     float movedX = Math.abs(event.getRawX() - board.dragStartX);
                     float slop = (float)8;
                     // The slop is 8dp on either axis. Example: density 2.75 gives 22px; beyond
                     // that, the touch is marked dirty and the pending reset is dropped.
                     if (movedX > board.density * slop || Math.abs(event.getRawY() - board.dragStartY) > slop * board.density) {
                        board.stripDirty = true;
                        board.handler.removeCallbacks(board.resetRunnable);
                     }
                     break;
                  }
                  case 3:
                     board.handler.removeCallbacks(board.resetRunnable);
                     break;
                  default:
                     break;
               }
            }

            // Mode 0 never consumes the event, so children still get every touch after the checks
            // above.
            return super.dispatchTouchEvent(event);
         }
         default:
            return super.dispatchTouchEvent(event);
      }
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      switch (this.mode) {
         case 3: {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            WindowInsets rootInsets = this.getRootWindowInsets();
            int barsHeight;
            if (rootInsets != null) {
               int top;
               int bottom;
               if (Build.VERSION.SDK_INT >= 30) {
                  Insets insets = rootInsets.getInsets(WindowInsets.Type.systemBars());
                  top = insets.top;
                  bottom = insets.bottom;
               } else {
                  top = rootInsets.getSystemWindowInsetTop();
                  bottom = rootInsets.getSystemWindowInsetBottom();
               }

               // barsHeight is the top plus bottom system-bar insets. It comes from the Insets API
               // on API 30 and above and from the older system window insets below that, and is 0
               // when no insets are available yet.
               barsHeight = bottom + top;
            } else {
               barsHeight = 0;
            }

            // A spec with size 0 on either axis leaves the owner's size untouched.
            if (width > 0 && height > 0) {
               kotlin.collections.ArrayDeque cardSizes = CardSliderUtil.cardStack;
               Pair size = CardSliderUtil.sizeForCard(this.getResources().getDisplayMetrics().density, width, height, barsHeight);
               int cardWidth = ((Number)size.getFirst()).intValue();
               int cardHeight = ((Number)size.getSecond()).intValue();
               // The owner's params are changed before super.onMeasure, so this same pass measures
               // the owner at the card size. Params of another type are left as they are.
               ViewGroup.LayoutParams layoutParams = ((FrameLayout)this.owner).getLayoutParams();
               FrameLayout.LayoutParams params;
               if (layoutParams instanceof FrameLayout.LayoutParams) {
                  params = (FrameLayout.LayoutParams)layoutParams;
               } else {
                  params = null;
               }

               if (params != null) {
                  params.width = cardWidth;
                  params.height = cardHeight;
               }
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
         }
         default:
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
      }
   }

   @Override
   public void onWindowVisibilityChanged(int visibility) {
      switch (this.mode) {
         case 1:
            super.onWindowVisibilityChanged(visibility);
            // Skipped while detached. When attached, the controller refreshes its visibility, and
            // the empty view's content is refreshed only when the window becomes visible and that
            // view is showing.
            if (this.isAttachedToWindow()) {
               DashBoardController controller = (DashBoardController)this.owner;
               controller.updateVisibility();
               if (visibility == View.VISIBLE && controller.emptyView != null && controller.emptyView.getVisibility() == View.VISIBLE) {
                  TemplateScrollView emptyView = controller.emptyView;
                  emptyView.refreshContent();
               }
            }
            return;
         default:
            super.onWindowVisibilityChanged(visibility);
            return;
      }
   }
}
