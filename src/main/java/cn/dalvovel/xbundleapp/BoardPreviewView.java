/*
 * Draws a scrollable preview board of dashboard items and lets the user press and drag an item to
 * rearrange it. Layout comes from a BoardLayoutSolver, in one of two modes: a fixed grid, where
 * items snap to cells and a drop is resolved against the hovered cell, or a free mode, where items
 * are positioned from the solver's rectangles and dragging reorders the item list live. Touch
 * events set the shared drag state (selectedId, touch point, hoverCell, dropTarget), and onDraw
 * reads that state each frame to animate highlights and item motion, requesting further frames
 * until the values settle. Item images are filled from bitmapCache and a coroutine job that is
 * restarted on attach and cancelled on detach.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BoardPreviewView extends View {
  public static final int NO_FLAGS = 0;
  public ValueAnimator animator;
  /**
   * When false, onTouchEvent ignores all input and onDraw skips the scroll-limit line.
   */
  public final boolean interactive;
  /**
   * Invoked once after each finished or cancelled drag, after the new layout has been computed.
   */
  public final Function0 onChange;
  public final ArrayList items;
  /**
   * Maps each item key to its DashItem in list order; if two items share a key, the later one
   * replaces the earlier.
   */
  public final LinkedHashMap itemsById;
  public final BoardLayoutSolver layoutModel;
  /**
   * Placed items in draw order: later entries are painted on top, so hit tests walk this list
   * backwards.
   */
  public List visibleItems;
  /**
   * Last layout result; when degraded is set, dragging is disabled and the row-based sizing paths
   * are skipped.
   */
  public PackResult snapshot;
  /**
   * Vertical board offset, in board units, added above the first row and counted against the
   * 486-unit viewport height.
   */
  public final double padding = 12.0;
  public final float density;
  public final Paint fillPaint;
  public final Paint strokePaint;
  public final Paint textPaint;

  public final kotlinx.coroutines.CoroutineScope scope;
  public final HashMap bitmaps;

  public final O1.h bitmapCache;
  /**
   * Incremented on every reload and handed to the load coroutine together with the theme flag.
   */
  public int generation;
  public kotlinx.coroutines.Job loadJob;


  /**
   * Row count used for fixed-grid scrolling and for limiting drop rows; stays 0 outside a fixed,
   * non-degraded layout.
   */
  public int visibleCount;

  public String selectedId;
  /**
   * Distance from the touch point to the grabbed item's top-left corner, in view pixels, so the
   * item does not jump under the finger.
   */
  public float dragOffsetX;
  public float dragOffsetY;
  public float touchX;
  public float touchY;
  /**
   * Move resolved for the current hover cell; SharedFaInstance is the neutral value restored
   * whenever a drag ends.
   */
  public WidgetHelpers dropTarget;
  /**
   * Eases toward 1 while the hover cell has a neutral drop target and toward 0 otherwise; used as
   * the highlight color mix factor.
   */
  public double progress;
  /**
   * Last drawn rectangle of each non-dragged item during a drag, so displaced items glide between
   * frames instead of jumping.
   */
  public final HashMap lastRects;
  /**
   * Current highlight strength per grid cell; entries are removed once they fade to 0.
   */
  public final HashMap fadingCells;
  /**
   * Values below 1 make onDraw blend each item from its previewOverrides rectangle toward its
   * layout rectangle.
   */
  public float dropAlpha;
  public Object previewOverrides;
  /**
   * Spec saved at press time so a cancelled drag or reset can restore it.
   */
  public TvLayoutState pendingLayout;
  public final TickRunnable pressRunnable;

  /**
   * Vertical scroll offset in board units, not pixels; itemRect multiplies it by the scale.
   */
  public float scrollY;
  public float lastTouchY;


  public GridPos hoverCell;
  /**
   * Timestamp of the previous animated frame in nanoseconds; 0 means no animation is in progress,
   * so the next frame uses a zero step.
   */
  public long lastFrameTime;

  public BoardPreviewView(Context ctx, ArrayList items, TvLayoutState spec, boolean interactive, Function0 onChange) {
    super(ctx);
    this.interactive = interactive;
    this.onChange = onChange;
    this.items = items;
    // Sizes the map for the item count with a floor of 16 buckets.
    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(items, 10));
    LinkedHashMap byId = new LinkedHashMap(capacity < 16 ? 16 : capacity);

    for(Object item : items) {
      byId.put(((DashItem)item).key(), item);
    }

    this.itemsById = byId;

    // Solver input: one entry per item, pairing its key with the code derived from its ref.
    ArrayList entries = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));

    for(DashItem item : (ArrayList<DashItem>)items) {
      entries.add(new x4.f_2(item.key(), BundleRepo.refCode(item.ref)));
    }

    this.layoutModel = new BoardLayoutSolver(entries, spec);
    // The layout must be computed here because updateVisibleCount, called at the end, reads
    // visibleItems and snapshot.
    this.visibleItems = this.layoutModel.layoutResult();
    this.snapshot = this.layoutModel.computeCells();
    this.density = ctx.getResources().getDisplayMetrics().density;
    // Flag 1 is ANTI_ALIAS_FLAG, so edges of rounded rectangles and text are smoothed.
    this.fillPaint = new Paint(1);
    Paint stroke = new Paint(1);
    stroke.setStyle(Paint.Style.STROKE);
    this.strokePaint = stroke;
    Paint text = new Paint(1);
    text.setTextAlign(Paint.Align.CENTER);
    this.textPaint = text;
    this.scope = X4.B_2.b(compat.ViewUtils.plusContext(X4.B_2.e(), kotlinx.coroutines.Dispatchers.getMain()));
    this.bitmaps = new HashMap();
    this.bitmapCache = new O1.h(25165824, 3);
    this.fadingCells = new HashMap();
    this.dropTarget = SharedFaInstance.INSTANCE;
    this.dropAlpha = 1.0F;
    this.previewOverrides = MapsKt.emptyMap();
    this.lastRects = new HashMap();
    // Posted on press and removed on release, cancel, reset and detach.
    this.pressRunnable = new TickRunnable(5, this);
    this.updateVisibleCount();
  }

  // Interpolates each edge of the rectangle between from and to by the given fraction.
  public static RectF lerpRect(RectF from, RectF to, float fraction) {
    float left = from.left;
    float newLeft = org.bouncycastle.jcajce.provider.digest.a_2.b(to.left, left, fraction, left);
    float top = from.top;
    float newTop = org.bouncycastle.jcajce.provider.digest.a_2.b(to.top, top, fraction, top);
    float right = from.right;
    float newRight = org.bouncycastle.jcajce.provider.digest.a_2.b(to.right, right, fraction, right);
    float bottom = from.bottom;
    float newBottom = org.bouncycastle.jcajce.provider.digest.a_2.b(to.bottom, bottom, fraction, bottom);
    return new RectF(newLeft, newTop, newRight, newBottom);
  }

  /**
   * Builds the cache key for an item image from every input that can change the rendered result:
   * ref, params, theme flag, locale, a signature tag and the ref's version tag. Params are sorted
   * first so two maps with the same entries in a different iteration order give the same key. For
   * example, ref "w/clock" with params {b=2, a=1} in dark mode starts as "w/clock?{a=1,
   * b=2}#true", followed by the locale and tag parts.
   */
  public static final String cacheKey(boolean previewDark, BoardPreviewView preview, DashItem item) {
    String ref = item.ref;
    SortedMap sortedParams = MapsKt.toSortedMap(item.params);
    final Context context = preview.getContext();
    final String resolveLocale = WidgetHelpers.resolveLocale(context);
    String expiryTag = AppHelper.signatureOf(null);
    String versionTag = BundleRepo.refVersionTag(item.ref);
    StringBuilder builder = new StringBuilder();
    builder.append(ref);
    builder.append("?");
    builder.append(sortedParams);
    builder.append("#");
    builder.append(previewDark);
    ViewUtils.appendFour(builder, ".", resolveLocale, ".", expiryTag);
    return org.bouncycastle.jcajce.provider.digest.a_2.g(builder, "@", versionTag);
  }

  private final ImageGeometry getGeo() {
    // Grid geometry for the 864-unit reference width split into the spec's column count.
    return WidgetGridLayout2.computeScale(864.0, this.layoutModel.spec.cols);
  }

  private final boolean getPreviewDark() {
    // Only the exact theme string "dark" selects the dark palette; any other value, null included,
    // gives the light one.
    return Intrinsics.areEqual(this.layoutModel.spec.theme, "dark");
  }

  /**
   * Abandons any drag in progress: ending the animator jumps the settle to its final frame, the
   * pre-drag spec is restored, and all drag and highlight state is dropped before the layout is
   * recomputed.
   */
  public final void reset() {
    this.removeCallbacks(this.pressRunnable);
    ValueAnimator running = this.animator;
    if(running != null) {
      running.end();
    }

    TvLayoutState saved = this.pendingLayout;
    if(saved != null) {
      this.layoutModel.applySpec(saved);
    }

    this.pendingLayout = null;
    this.selectedId = null;
    this.hoverCell = null;
    this.dropTarget = SharedFaInstance.INSTANCE;
    this.lastRects.clear();
    this.fadingCells.clear();
    this.refreshLayout(true);
  }

  /**
   * Counts the rows needed to fill the viewport at the current scroll, using a window of 486 minus
   * padding board units starting at scrollY. In free or degraded layouts the count is 0.
   */
  public final void updateVisibleCount() {
    int rows = 0;
    if(this.layoutModel.isFixed() && !this.snapshot.degraded) {
      List cells = this.visibleItems;
      ImageGeometry geo = this.getGeo();
      double pad = this.padding;
      rows = WidgetGridLayout2.requiredRows(cells, geo, 486 - pad, this.scrollY + 486 - pad);
    }

    this.visibleCount = rows;
  }

  // Board coordinates are laid out on an 864-unit wide reference width.
  public final float scale(){
    return (float)getWidth()/864.0F;
  }

  /**
   * Paints one item into r at the given opacity factor: a rounded card, then either its bitmap
   * clipped to the card or a short text label, then a selection outline if it is the dragged item.
   * Items whose key is no longer in itemsById are skipped silently.
   */
  public final void drawItem(Canvas canvas, PlacedItem item, RectF r, float alphaFactor) {
    DashItem dashItem = (DashItem)this.itemsById.get(item.key);
    if(dashItem == null) {
      return;
    } else {
      double ratio = this.snapshot.ratio;
      // Corner radius follows the layout ratio: ratio 1 on a 432-pixel-wide view gives 14 × 0.5 =
      // 7 pixels.
      float baseRadius = (float)ratio * 14.0F;
      float radius = scale()*baseRadius;
      Bitmap bitmap = (Bitmap)this.bitmaps.get(dashItem.key());
      // True only when the card lies entirely above or below the view; partly visible cards count
      // as on screen.
      boolean offscreen = r.top>=getHeight() || r.bottom<=0.0f;

      Paint fill = this.fillPaint;
      fill.setAlpha(255);
      fill.setColor(Color.parseColor(this.getPreviewDark() ? "#15171A" : "#FFFFFF"));
      float alpha = 255*alphaFactor;
      // Cards fully outside the view are drawn at 35% of the requested opacity; with alphaFactor 1
      // that is 89 of 255.
      fill.setAlpha((int)((offscreen ? 0.35F : 1.0F)*alpha));
      canvas.drawRoundRect(r, radius, radius, fill);
      float density = this.density;
      // The bitmap is skipped for off-screen cards, which fall through to the label branch
      // instead.
      if(bitmap != null && !offscreen) {
        canvas.save();
        // Clipping to the same rounded path keeps the image corners inside the card's radius.
        Path clip = new Path();
        clip.addRoundRect(r, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        // Flag 2 is FILTER_BITMAP_FLAG, so the image is filtered while being scaled into r.
        Paint bitmapPaint = new Paint(2);
        bitmapPaint.setAlpha((int)alpha);
        canvas.drawBitmap(bitmap, null, r, bitmapPaint);
        canvas.restore();
      } else {
        Paint text = this.textPaint;
        text.setColor(Color.parseColor(this.getPreviewDark() ? "#8E939B" : "#6B7280"));
        text.setTextSize(11 * density);
        String ref = dashItem.ref;
        WidgetRecord info = BundleRepo.findWidget(ref);
        String label;
        if(info != null) {
          // A known widget supplies its own label; otherwise the label is derived from the ref
          // string.
          final Context context = this.getContext();
          label = ExpiryBase.resolveLabel(info, context);
        } else {
          label = U4.r_2.W0(ref, '/', ref);
        }

        // The 4 dp shift moves the text baseline down so 11 dp text sits roughly centred
        // vertically.
        canvas.drawText(U4.r_2.c1(12, label), r.centerX(), 4 * density + r.centerY(), text);
      }

      if(Intrinsics.areEqual(item.key, this.selectedId)) {
        Paint stroke = this.strokePaint;
        stroke.setAlpha(255);
        stroke.setColor(Color.parseColor(this.getPreviewDark() ? "#6FE8BE" : "#128F66"));
        stroke.setStrokeWidth(2 * density);
        canvas.drawRoundRect(r, radius, radius, stroke);
      }
    }
  }

  /**
   * Restarts image loading: the previous job is cancelled, the shown bitmaps are cleared, and any
   * image already in bitmapCache under the item's current key is shown at once. Images not in the
   * cache are left to BitmapLoadCoroutine. Callers must be on the main thread, because the map is
   * also read by onDraw.
   */
  public final void reloadBitmaps() {
    kotlinx.coroutines.Job job = this.loadJob;
    if(job != null) {
      job.cancel((java.util.concurrent.CancellationException) null);
    }

    int currentGeneration = ++this.generation;
    boolean dark = this.getPreviewDark();
    HashMap loaded = this.bitmaps;
    loaded.clear();

    for(DashItem item : (ArrayList<DashItem>)this.items) {
      String key = cacheKey(dark, this, item);
      Bitmap cached = (Bitmap)this.bitmapCache.get(key);
      if(cached != null) {
        loaded.put(item.key(), cached);
      }
    }

    // Redraws immediately so cached images and labels appear before the load job produces
    // anything.
    this.invalidate();
    this.loadJob = X4.B_2.v(this.scope, null, new BitmapLoadCoroutine(this, currentGeneration, dark), 3);
  }

  /**
   * Highest allowed scrollY in board units. In an interactive fixed grid, content height comes
   * from the visible row count: 6 rows at ratio 1 give 6 × 98 + 8 = 596, and 12 + 596 − 486 = 122.
   * In every other case the solver's contentHeight is used.
   */
  public final float maxScroll(){
    double contentHeight;
    if(this.layoutModel.isFixed() && !this.snapshot.degraded && this.interactive) {
      contentHeight = this.visibleCount * 98.0 * this.getGeo().ratio + 8.0;
    } else {
      contentHeight = this.snapshot.contentHeight;
    }

    return m2.a_2.L((float)(this.padding + contentHeight - 486), 0.0F);
  }

  public final BoardLayoutSolver getLayout() {
    return this.layoutModel;
  }

  /**
   * Converts an item's board position to view pixels. In a fixed grid it comes from the item's
   * cell; otherwise its rectangle is looked up by key in the snapshot, and an empty rectangle at
   * the origin is used if the key is absent. Example: width 432 gives scale 0.5, so board y 100
   * with padding 12 and scrollY 40 maps to top (112 − 40) × 0.5 = 36.
   */
  public final RectF itemRect(PlacedItem item) {
    RectD2 bounds;
    if(this.layoutModel.isFixed() && !this.snapshot.degraded) {
      bounds = WidgetGridLayout2.cellToRect(this.getGeo(), item.layout, item.pos);
    } else {
      KeyedRect match = null;
      for(KeyedRect candidate : (Iterable<KeyedRect>)this.snapshot.rects) {
        if(Intrinsics.areEqual(candidate.key, item.key)){
          match = candidate;
          break;
        }
      }

      if(match != null) {
        bounds = new RectD2(match.x, match.y, match.w, match.h);
      } else {
        bounds = new RectD2(0.0, 0.0, 0.0, 0.0);
      }
    }

    double scale = this.scale();
    double x = bounds.x;
    double y = this.padding + bounds.y;
    double scroll = this.scrollY;

    return new RectF(
            (float)(x * scale),
            (float)((y - scroll) * scale),
            (float)((x + bounds.width) * scale),
            (float)((y + bounds.height - scroll) * scale)
    );
  }

  /**
   * Recomputes placement from the solver's current spec. Passing true also recounts visible rows;
   * a drag in progress passes false so the row limit used for drop targets stays fixed. scrollY is
   * re-derived against the new maxScroll, since content height may have changed.
   */
  public final void refreshLayout(boolean forcePaint) {
    BoardLayoutSolver model = this.layoutModel;
    this.visibleItems = model.layoutResult();
    this.snapshot = model.computeCells();
    if (forcePaint) {
      this.updateVisibleCount();
    }

    this.scrollY = m2.a_2.Q(this.scrollY, 0.0F, this.maxScroll());
    this.invalidate();
  }

  /**
   * Recomputes the drop target for the current touch point; selectedId must name an item in
   * visibleItems, otherwise this throws NoSuchElementException. A fixed grid resolves a move to a
   * cell without touching the spec, while free mode reorders the spec immediately.
   */
  public final void updateDropTarget() {
    String selected = this.selectedId;
    if(selected == null) {
      return;
    }

    for(PlacedItem item : (List<PlacedItem>)this.visibleItems) {
      if(Intrinsics.areEqual(item.key, selected)) {
        BoardLayoutSolver model = this.layoutModel;
        if(model.isFixed()) {
          double scale = this.scale();
          // Floor on the divisor so a zero-width view does not divide by zero.
          if(scale < 0.001) {
            scale = 0.001;
          }

          double boardX = (this.touchX - this.dragOffsetX) / scale;
          // Undoes itemRect: the grab offset puts the point at the item's top-left corner, then
          // padding is removed and scroll added back in board units.
          double boardY = (this.touchY - this.dragOffsetY) / scale - this.padding + this.scrollY;
          GridPos cell = WidgetGridLayout2.pixelToCell(
                  this.getGeo(),
                  model.spec.cols,
                  item.layout,
                  boardX,
                  boardY
          );
          int maxRow = 0;
          // Stops the item from hanging below the counted rows: with 5 visible rows and a span 2
          // rows high, the lowest start row is 3. If the span is taller than the count, the limit
          // is row 0.
          int rowLimit = this.visibleCount - WidgetGridLayout2.cellSpan(item.layout).height;
          if(rowLimit >= 0) {
            maxRow = rowLimit;
          }

          int row = cell.row;
          if(row > maxRow) {
            row = maxRow;
          }

          GridPos coord = new GridPos(cell.column, row);
          // Haptic feedback fires only when the hovered cell changes, not on every move event.
          if(!coord.equals(this.hoverCell)) {
            ExpiryBase.performHaptic(HapticType.SELECTION);
          }

          this.hoverCell = coord;
          this.dropTarget = WidgetGridLayout2.resolveMove(this.visibleItems, model.spec.cols, selected, coord);
          return;
        }

        // Topmost other item under the finger.
        PlacedItem target = null;
        List cells = this.visibleItems;
        // Walking backwards returns the item drawn on top when cards overlap.
        ListIterator iterator = cells.listIterator(cells.size());
        while(iterator.hasPrevious()) {
          PlacedItem candidate = (PlacedItem)iterator.previous();
          if(!Intrinsics.areEqual(candidate.key, selected) && this.itemRect(candidate).contains(this.touchX, this.touchY)) {
            target = candidate;
            break;
          }
        }

        if(target == null) {
          return;
        }

        String before = target.key;
        if(!model.isFixed() && !selected.equals(before)) {
          ArrayList pairs = model.buildItems();
          ArrayList keys = new ArrayList(CollectionsKt.collectionSizeOrDefault(pairs, 10));

          for(x4.f_2 pair : (ArrayList<x4.f_2>)pairs) {
            keys.add((String)pair.a);
          }

          // Moves the dragged key to the target's index: order [a, b, c, d] with a dragged onto c
          // becomes [b, c, a, d] after removing index 0 and inserting at index 2.
          List order = CollectionsKt.toMutableList((java.util.Collection)keys);
          int from = order.indexOf(selected);
          int to = order.indexOf(before);
          if(from >= 0 && to >= 0) {
            order.add(to, order.remove(from));
            model.spec = TvLayoutState.copy(model.spec, null, 0, (ArrayList) order, null, null, 27);
          }
        }

        // Row count is not recounted here, so row limits stay stable while dragging.
        this.refreshLayout(false);
        ExpiryBase.performHaptic(HapticType.SELECTION);
        return;
      }
    }

    throw new NoSuchElementException("Collection contains no element matching the predicate.");
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Images are reloaded on each attach because detaching cancels the load job.
    this.reloadBitmaps();
  }

  @Override
  public final void onDetachedFromWindow() {
    // cancel rather than end leaves the settle animation at its current frame instead of jumping
    // it to completion.
    ValueAnimator animator = this.animator;
    if(animator != null) {
      animator.cancel();
    }

    this.removeCallbacks(this.pressRunnable);
    kotlinx.coroutines.Job job = this.loadJob;
    if(job != null) {
      job.cancel((java.util.concurrent.CancellationException) null);
    }

    super.onDetachedFromWindow();
  }

  @Override
  public final void onDraw(Canvas canvas) {
    float scale = this.scale();
    Paint fillPaint = this.fillPaint;
    fillPaint.setAlpha(255);
    // Background and border are drawn first, unclipped, across the whole view.
    fillPaint.setColor(Color.parseColor(this.getPreviewDark() ? "#0B0C0E" : "#F5F6F8"));
    float density = this.density;
    float radius = 12 * density;
    canvas.drawRoundRect(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight(), radius, radius, fillPaint);
    Paint strokePaint = this.strokePaint;
    strokePaint.setColor(Color.parseColor(this.getPreviewDark() ? "#17FFFFFF" : "#140F141E"));
    strokePaint.setStrokeWidth(1 * density);
    float inset = density * 0.5F;
    canvas.drawRoundRect(
            inset,
            inset,
            (float)this.getWidth() - inset,
            (float)this.getHeight() - inset,
            radius,
            radius,
            strokePaint
    );
    canvas.save();
    canvas.clipRect(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight());
    // Frame step in milliseconds, capped at 33 so a long pause does not cause a jump. The first
    // frame after idle uses 0, because lastFrameTime was reset when animation stopped.
    long now = System.nanoTime();
    long last = this.lastFrameTime;
    double pieceTarget = 0.0;
    double dt;
    if(last == 0L) {
      dt = 0.0;
    } else {
      dt = Math.min(33.0, (now - last) / 1E06);
    }

    this.lastFrameTime = now;
    GridPos hover = this.hoverCell;
    PlacedItem selected = null;

    for(PlacedItem candidate : (List<PlacedItem>)this.visibleItems) {
      if(Intrinsics.areEqual(candidate.key, this.selectedId)) {
        selected = candidate;
        break;
      }
    }

    Span span;
    if(selected != null) {
      span = WidgetGridLayout2.cellSpan(selected.layout);
    } else {
      span = null;
    }

    // Target highlight weight for the cells around the hovered drop position.
    HashMap targets = new HashMap();
    BoardLayoutSolver model = this.layoutModel;
    if(model.isFixed() && hover != null && span != null) {
      int row = hover.row;
      int startRow = Math.max(0, row - 3);
      int endRow = Math.min(this.visibleCount - 1, row + span.height + 2);
      if(startRow <= endRow) {
        while(true) {
          int col = hover.column;
          int startCol = Math.max(0, col - 3);
          int endCol = Math.min(model.spec.cols - 1, col + span.width + 2);
          if(startCol <= endCol) {
            while(true) {
              double weight = WidgetGridLayout2.proximityWeight(
                      startCol,
                      startRow,
                      hover.column,
                      hover.row,
                      span.width,
                      span.height
              );
              if(weight > 0.0) {
                Double boxed = weight;
                targets.put(new GridPos(startCol, startRow), boxed);
              }

              if(startCol == endCol) {
                break;
              }

              ++startCol;
            }
          }

          if(startRow == endRow) {
            break;
          }

          ++startRow;
        }
      }
    }

    boolean redraw = false;
    HashMap fading = this.fadingCells;
    Set fadingKeys = fading.keySet();
    Set targetKeys = targets.keySet();
    // Iterates over the union of cells already fading and new targets, so cells that left the
    // hover area keep easing toward 0 until they are removed.
    Iterator union = SetsKt.plus(fadingKeys, targetKeys).iterator();

    while(union.hasNext()) {
      GridPos key = (GridPos)union.next();
      Double weight = (Double)targets.get(key);
      double target;
      if(weight != null) {
        target = weight;
      } else {
        target = 0.0;
      }

      Double current = (Double)fading.get(key);
      double value = WidgetGridLayout2.approachSmooth(current != null ? current.doubleValue() : 0.0, target, dt);
      if(value > 0.0) {
        fading.put(key, value);
      } else {
        fading.remove(key);
      }

      // Any cell still short of its target keeps the animation running for another frame.
      if(value != target) {
        redraw = true;
      }
    }

    // With no hover cell, progress keeps its current value; with a hover cell it heads to 1 for a
    // neutral drop target and to 0 for any resolved move.
    if(hover == null) {
      pieceTarget = this.progress;
    } else if(this.dropTarget instanceof SharedFaInstance) {
      pieceTarget = 1.0;
    }

    this.progress = WidgetGridLayout2.stepToward(this.progress, pieceTarget, dt);
    if(this.progress != pieceTarget) {
      redraw = true;
    }

    int accent = Color.parseColor(this.getPreviewDark() ? "#6FE8BE" : "#128F66");
    int muted = Color.parseColor(this.getPreviewDark() ? "#8E939B" : "#6B7280");
    int cellColor = E.a_2.b(accent, (float)this.progress, muted);

    for(Object o : fading.entrySet()) {
      Map.Entry cell = (Map.Entry)o;
      GridPos key = (GridPos)cell.getKey();
      double cellA = ((Number)cell.getValue()).doubleValue();
      fillPaint.setColor(cellColor);
      fillPaint.setAlpha((int)(255*cellA));
      // The highlight is drawn using a placeholder item that carries only the cell position, so it
      // gets the same rectangle as a real item in that cell.
      RectF cellRect = this.itemRect(new PlacedItem("", 11, key));
      float cellRadius = 8 * scale;
      canvas.drawRoundRect(cellRect, cellRadius, cellRadius, fillPaint);
    }

    for(PlacedItem placed : (List<PlacedItem>)this.visibleItems) {
      if(!Intrinsics.areEqual(placed.key, this.selectedId)) {
        RectF rect = this.itemRect(placed);
        WidgetHelpers drop = this.dropTarget;
        PieceSwap swap;
        if(drop instanceof PieceSwap) {
          swap = (PieceSwap)drop;
        } else {
          swap = null;
        }

        String current = this.selectedId;
        String key = placed.key;
        // While dragging, the item that a resolved swap would displace is drawn at its destination
        // cell.
        if(current != null && Intrinsics.areEqual(swap != null ? swap.otherName : null, key)) {
          rect = this.itemRect(PlacedItem.withPos(placed, swap.to));
        }

        // Motion is smoothed only during a drag: each frame moves part of the way from the last
        // drawn rectangle, using a fraction derived from dt / 70, about 0.23 at 16 ms. Moves
        // totalling 0.25 pixels or less snap to the target.
        if(this.selectedId != null) {
          HashMap lastRects = this.lastRects;
          RectF previous = (RectF)lastRects.get(key);
          if(previous == null) {
            previous = this.itemRect(placed);
          }

          float moved = Math.abs(previous.left - rect.left);
          if(Math.abs(previous.top - rect.top) + moved > 0.25F) {
            rect = lerpRect(previous, rect, m2.a_2.Q((float)(dt / 70.0), 0.0F, 1.0F));
            redraw = true;
          }

          lastRects.put(key, new RectF(rect));
        }

        // After a drop, each item blends from where it was drawn at release toward its new layout
        // position as dropAlpha rises.
        RectF override = (RectF)((Map)this.previewOverrides).get(key);
        float fraction = this.dropAlpha;
        if(fraction < 1.0F && override != null) {
          rect = lerpRect(override, rect, fraction);
        }

        this.drawItem(canvas, placed, rect, 1.0F);
      }
    }

    // The dragged item is drawn last so it stays above everything, preceded by a dashed outline at
    // the hovered cell in the fixed grid.
    if(selected != null) {
      if(model.isFixed() && hover != null) {
        RectF preRect = this.itemRect(PlacedItem.withPos(selected, hover));
        strokePaint.setColor(this.dropTarget instanceof SharedFaInstance
                ? Color.parseColor(this.getPreviewDark() ? "#8E939B" : "#6B7280")
                : Color.parseColor(!this.getPreviewDark() ? "#128F66" : "#6FE8BE"));
        strokePaint.setAlpha(255);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0.0F));
        float preRadius = 10 * scale;
        canvas.drawRoundRect(preRect, preRadius, preRadius, strokePaint);
        // The dash effect is cleared so later strokes with the shared paint, such as the
        // scroll-limit line and selection outlines, come out solid.
        strokePaint.setPathEffect(null);
      }

      RectF dragged = this.itemRect(selected);
      // The dragged card follows the finger minus the grab offset, not its layout slot.
      dragged.offsetTo(this.touchX - this.dragOffsetX, this.touchY - this.dragOffsetY);
      canvas.save();
      canvas.scale(1.04f, 1.04f, dragged.centerX(), dragged.centerY());
      drawItem(canvas, selected, dragged, 0.92f);
      canvas.restore();
    }

    // When content is taller than the viewport, a line marks board y 486, the bottom of the
    // unscrolled view, and moves with scrolling.
    if(this.interactive) {
      double contentHeight = this.snapshot.contentHeight;
      if(this.padding + contentHeight > 486.0) {
        strokePaint.setColor(Color.parseColor(this.getPreviewDark() ? "#8E939B" : "#6B7280"));
        strokePaint.setStrokeWidth(density);
        float lineY = (486 - this.scrollY) * scale;
        canvas.drawLine(0.0F, lineY, this.getWidth(), lineY, strokePaint);
      }
    }

    canvas.restore();
    // Frames are requested until every eased value settles; then lastFrameTime is reset so the
    // next animation starts with a zero step.
    if(redraw) {
      this.postInvalidateOnAnimation();
    } else {
      this.lastFrameTime = 0L;
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    int fitHeight = (int)((float)width/1.7777778F);
    int measuredHeight;
    if(height>=1 && height<fitHeight) {
      measuredHeight = height;
      width = (int)((float)height*1.7777778F);
    } else {
      measuredHeight = fitHeight;
    }

    this.setMeasuredDimension(width, measuredHeight);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent e) {
    if(!this.interactive) {
      return false;
    } else if(this.getWidth() <= 0) {
      return false;
    } else {
      int action = e.getActionMasked();
      TickRunnable press = this.pressRunnable;
      BoardLayoutSolver model = this.layoutModel;

      if(action!=MotionEvent.ACTION_DOWN) {
        switch (action) {
          // Action 1 is ACTION_UP and action 3 is ACTION_CANCEL; both end a drag, but only UP
          // commits it.
          case 1:
          case 3: {
            this.removeCallbacks(press);
            String selected = this.selectedId;

            if(selected != null) {
              if(e.getActionMasked() == MotionEvent.ACTION_UP) {
                this.touchX = e.getX();
                this.touchY = e.getY();
                this.updateDropTarget();
              }

              // Captures where every item is currently shown, preferring the animated rectangle
              // from lastRects, before the layout changes; these become the start points of the
              // settle animation.
              List cells = this.visibleItems;
              int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(cells, 10));
              Map rects = new LinkedHashMap(capacity < 16 ? 16 : capacity);
              HashMap lastRects = this.lastRects;

              for(PlacedItem placed : (List<PlacedItem>)cells) {
                String key = placed.key;
                RectF rect = (RectF)lastRects.get(key);

                if(rect == null) {
                  rect = this.itemRect(placed);
                }

                rects.put(key, rect);
              }

              Map overrides = MapsKt.toMutableMap(rects);
              PlacedItem dragged = null;

              for(PlacedItem placed : (List<PlacedItem>)this.visibleItems) {
                if(Intrinsics.areEqual(placed.key, selected)) {
                  dragged = placed;
                  break;
                }
              }

              if(dragged == null) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
              }

              RectF draggedRect = this.itemRect(dragged);
              draggedRect.offsetTo(this.touchX - this.dragOffsetX, this.touchY - this.dragOffsetY);
              overrides.put(selected, draggedRect);

              // A fixed-grid drop is committed by writing both the new key order and every item's
              // cell position into the spec. Free mode needs no step here, because
              // updateDropTarget already reordered the spec during the move.
              if(e.getActionMasked() == MotionEvent.ACTION_UP) {
                if(model.isFixed()) {
                  WidgetHelpers drop = this.dropTarget;

                  if(model.isFixed()) {
                    Iterable placedItems = WidgetGridLayout2.applyAdjustment(model.computeCells().placed, selected, drop);
                    TvLayoutState spec = model.spec;
                    ArrayList order = new ArrayList(CollectionsKt.collectionSizeOrDefault(placedItems, 10));

                    for(PlacedItem placed : (Iterable<PlacedItem>)placedItems) {
                      order.add(placed.key);
                    }

                    int positionCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(placedItems, 10));
                    Map positions = new LinkedHashMap(positionCapacity >= 16 ? positionCapacity : 16);

                    for(PlacedItem placed : (Iterable<PlacedItem>)placedItems) {
                      positions.put(placed.key, placed.pos);
                    }

                    model.spec = TvLayoutState.copy(spec, null, 0, order, positions, null, 19);
                  }
                }
              } else {
                // Cancel rolls back to the spec saved at press time, undoing any live reordering.
                TvLayoutState saved = this.pendingLayout;
                if(saved != null) {
                  model.applySpec(saved);
                }
              }

              // The layout is refreshed before onChange is invoked so the callback sees the final
              // spec; the drag state is cleared only afterwards.
              this.pendingLayout = null;
              this.refreshLayout(true);
              this.onChange.invoke();
              this.selectedId = null;
              this.hoverCell = null;
              this.dropTarget = SharedFaInstance.INSTANCE;
              lastRects.clear();
              this.previewOverrides = overrides;
              this.dropAlpha = 0.0f;
              // Settle animation runs 0 → 1 over 180 ms with deceleration while dropAlpha starts
              // at 0.
              ValueAnimator settle = ValueAnimator.ofFloat(0.0f, 1.0f);
              settle.setDuration(180L);
              settle.setInterpolator(new DecelerateInterpolator());
              settle.addUpdateListener(new ViewAnimationListener(10, this));
              settle.start();
              this.animator = settle;
            }

            ViewParent parent = this.getParent();
            if(parent != null) {
              parent.requestDisallowInterceptTouchEvent(false);
            }

            this.invalidate();
            return true;
          }

          // Action 2 is ACTION_MOVE: it updates the drag if an item is held, otherwise it scrolls.
          case 2: {
            if(this.selectedId != null) {
              this.touchX = e.getX();
              this.touchY = e.getY();
              this.updateDropTarget();
            } else {
              float scroll = this.scrollY;
              // Scroll moves by the finger delta converted to board units: moving the finger up 20
              // pixels at scale 0.5 raises scrollY by 40.
              this.scrollY = m2.a_2.Q((this.lastTouchY - e.getY()) / this.scale() + scroll, 0.0f, this.maxScroll());
              this.lastTouchY = e.getY();
            }
            this.invalidate();
            return true;
          }
        }
      } else {
        ValueAnimator running = this.animator;
        if(running != null) {
          // A new press finishes any settle animation at once so it does not blend with the new
          // drag.
          running.end();
        }

        this.lastTouchY = e.getY();
        List cells = this.visibleItems;
        PlacedItem hit = null;
        ListIterator iterator = cells.listIterator(cells.size());
        while(iterator.hasPrevious()) {
          PlacedItem candidate = (PlacedItem)iterator.previous();
          if(this.itemRect(candidate).contains(e.getX(), e.getY())) {
            hit = candidate;
            break;
          }
        }

        if(hit != null) {
          // In a degraded layout a press selects nothing, so the gesture only scrolls.
          if(!this.snapshot.degraded) {
            RectF rect = this.itemRect(hit);
            // The current spec is saved before anything changes so a cancel can restore it.
            this.pendingLayout = model.spec;
            this.selectedId = hit.key;
            this.dragOffsetX = e.getX() - rect.left;
            this.dragOffsetY = e.getY() - rect.top;
            this.touchX = e.getX();
            this.touchY = e.getY();
            this.updateDropTarget();
            this.postOnAnimation(press);
            ExpiryBase.performHaptic(HapticType.SELECTION);
          }
        }

        ViewParent parent = this.getParent();
        if(parent != null) {
          // The parent is kept from taking the gesture for its own scrolling until the finger
          // lifts.
          parent.requestDisallowInterceptTouchEvent(true);
        }

        this.invalidate();
        return true;
      }

      return true;

    }
  }
}
