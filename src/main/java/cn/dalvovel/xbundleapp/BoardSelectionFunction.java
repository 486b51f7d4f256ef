/*
 * Handles four board-controller callbacks, chosen by kind, each taking one argument through g.
 * Kind 0 enters or leaves compose mode on the empty view. Kind 1 switches a board between fixed
 * columns and auto flow: it computes new placements, writes them into the stored board config
 * under DashboardStore.lock, and then refreshes the controller's items, adapter and list. Kind 2
 * returns the layout of the item at an index, and any other kind tests whether an item's key is
 * selected. All four branches read and change the shared DashBoardController passed in.
 */
package cn.dalvovel.xbundleapp;

import android.os.Build;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class BoardSelectionFunction implements L4.l_2 {
   /**
    * Selects the branch in g: 0 toggles compose, 1 switches the layout mode, 2 looks up a layout
    * by index, and any other value tests selection.
    */
   public final int kind;
   public final DashBoardController state;

   public BoardSelectionFunction(DashBoardController state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object g(Object it) {
      switch (this.kind) {
         case 0:
            {
               DashBoardController state = this.state;
               // A true argument asks to enter compose mode; false always goes to exitCompose.
               if ((Boolean)it) {
                  // Entering needs all of these: not already composing, not editing, no watch
                  // active, the empty view present and visible, and the controller active;
                  // otherwise the call changes nothing.
                  if (!state.composing && !state.editing && !MainActivity.watchActive) {
                     View emptyView = state.emptyView;
                     if (emptyView != null
                        && emptyView.getVisibility() == View.VISIBLE
                        && state.active) {
                        state.composing = true;
                        Log.i("XBAIBOARD", "compose enter board=".concat(state.boardId));
                        state.activity.getWindow().setSoftInputMode(16);
                        // The flags are set before the callbacks and views are touched, so
                        // anything those calls trigger already sees composing as true.
                        state.autoScrollPending = false;
                        state.boardCallbacks.e(true);
                        com.google.android.material.bottomsheet.BottomSheetBehavior bottomSheet = (com.google.android.material.bottomsheet.BottomSheetBehavior) state.bottomSheet;
                        if (bottomSheet != null) {
                           bottomSheet.setDraggable(false);
                        }

                        // The field is read again here; if it is null, the branch ends in the
                        // throw after M4.j_2.h.
                        TemplateScrollView empty = state.emptyView;
                        if (empty == null) {
                           M4.j_2.h("empty");
                           throw null;
                        }

                        empty.setComposing(true);
                        BackCallbackAttachListener session = state.composeSession;
                        // Any earlier session is unregistered before it is replaced, so this path
                        // leaves at most one compose back listener registered.
                        if (session != null) {
                           session.unregister();
                        }

                        TemplateScrollView target = state.emptyView;
                        if (target == null) {
                           M4.j_2.h("empty");
                           throw null;
                        }

                        // DashBoardCallback kind 4 is the handler the back listener invokes.
                        DashBoardCallback onBack = new DashBoardCallback(state, 4);
                        BackCallbackAttachListener listener = new BackCallbackAttachListener(target, onBack);
                        // The back callback is only registered on API 33 and newer.
                        if (Build.VERSION.SDK_INT >= 33) {
                           target.addOnAttachStateChangeListener(listener);
                           // The attach listener only covers later attaches, and a view that is
                           // already attached never fires that event, so register is called at
                           // once.
                           if (target.isAttachedToWindow()) {
                              listener.register();
                           }
                        }

                        // The listener is stored even below API 33, so the next compose entry
                        // still unregisters it first.
                        state.composeSession = listener;
                     }
                  }
               } else {
                  state.exitCompose();
               }

               return x4.u_2.a;
            }
         case 1:
            {
               DashBoardController state = this.state;
               boolean fixed;
               // Only the value 1 means fixed columns; any other integer means auto flow.
               if (((Integer)it).intValue() == 1) {
                  fixed = true;
               } else {
                  fixed = false;
               }

               // The switch is ignored outside edit mode, when there are no items, and when the
               // requested mode equals the current one.
               if (state.editing && !state.items.isEmpty()) {
                  boolean wasFixed = state.fixedColumns;
                  if (fixed != wasFixed) {
                     // Leaving fixed mode is refused when computeScale reports the current width
                     // and fixed column width as degraded.
                     if (wasFixed && WidgetGridLayout2.computeScale(state.widthInDp(), state.fixedColumnWidth).degraded) {
                        return x4.u_2.a;
                     }

                     // Stop when any item can no longer be resolved.
                     ArrayList items = state.items;
                     // Breaking out of this block lets the switch go on; the loop falls through to
                     // the return only when an item's ref is found by neither findWidget nor
                     // resolveWidget.
                     checkResolvable: {
                        if (items != null && items.isEmpty()) {
                           break checkResolvable;
                        }

                        Iterator iterator = items.iterator();
                        String ref;
                        do {
                           if (!iterator.hasNext()) {
                              break checkResolvable;
                           }

                           ref = ((DashItem)iterator.next()).ref;
                        } while (BundleRepo.findWidget(ref) != null
                           || BundleRepo.resolveWidget(ref, y4.t_2.a) != null);

                        return x4.u_2.a;
                     }

                     state.scrollListener.cancel();
                     if (fixed) {
                        WidgetGridLayout2 grid = WidgetGridLayout2.INSTANCE;
                        ArrayList boardItems = state.items;
                        // Pairs each item key with its bundle layout, which buildPlacements uses
                        // to place the item.
                        ArrayList keyed = new ArrayList<>(y4.m_2.a0(boardItems, 10));
                        for (DashItem item : (ArrayList<DashItem>)boardItems) {
                           String key = item.key();
                           com.google.gson.Gson gson = BundleRepo.gson;
                           Integer layout = BundleRepo.layoutOf(item.ref);
                           keyed.add(new x4.f_2(key, layout));
                        }

                        // Places the items using the current width in dp and the stored column
                        // count; the snapshot gives the resulting column count and one position
                        // per key.
                        GridSnapshot snapshot = grid.buildPlacements(keyed, state.widthInDp(), state.storedColumns());
                        String boardId = state.boardId;
                        int columns = snapshot.columns;
                        Iterable placed = snapshot.items;
                        ArrayList positions = new ArrayList<>(y4.m_2.a0(placed, 10));
                        for (PlacedItem placedItem : (Iterable<PlacedItem>)placed) {
                           String key = placedItem.key;
                           GridPos pos = placedItem.pos;
                           positions.add(new x4.f_2(key, pos));
                        }

                        // Loading, editing and writing the state all happen under
                        // DashboardStore.lock, so writers that also take the lock cannot
                        // interleave between loadState and writeState.
                        synchronized (DashboardStore.lock) {
                           formconfig.view.SyncClient saved = DashboardStore.INSTANCE.loadState();
                           Iterator iterator = ((ArrayList)saved.state).iterator();
                           Object found;
                           // A linear search by board id; when no board matches, found is null and
                           // nothing is written.
                           do {
                              if (!iterator.hasNext()) {
                                 found = null;
                                 break;
                              }

                              found = iterator.next();
                           } while (!((BoardConfig)found).id.equals(boardId));

                           BoardConfig board = (BoardConfig)found;
                           if (board != null) {
                              board.layout = "fixed";
                              // The snapshot's column count goes through clampColumns before it is
                              // stored.
                              board.columns = WidgetGridLayout2.clampColumns(columns);
                              DashboardStore.mergeItems(board, positions);
                              DashboardStore.writeState(saved, false);
                           }
                        }
                     } else {
                        String boardId = state.boardId;
                        // Flow placements give the visual order for auto mode, and only their keys
                        // are kept.
                        Iterable placements = WidgetGridLayout2.INSTANCE.flowPlacements(state.layoutEntries(), state.fixedColumnWidth);
                        ArrayList order = new ArrayList<>(y4.m_2.a0(placements, 10));
                        for (PlacedItem placedItem : (Iterable<PlacedItem>)placements) {
                           order.add(placedItem.key);
                        }

                        synchronized (DashboardStore.lock) {
                           formconfig.view.SyncClient saved = DashboardStore.INSTANCE.loadState();
                           Iterator iterator = ((ArrayList)saved.state).iterator();
                           Object found;
                           do {
                              if (!iterator.hasNext()) {
                                 found = null;
                                 break;
                              }

                              found = iterator.next();
                           } while (!((BoardConfig)found).id.equals(boardId));

                           BoardConfig board = (BoardConfig)found;
                           if (board != null) {
                              board.layout = "auto";
                              ArrayList current = board.items;
                              // The map's initial capacity never falls below 16.
                              int expected = y4.w_2.F0(y4.m_2.a0(current, 10));
                              int capacity = expected >= 16 ? expected : 16;
                              LinkedHashMap byKey = new LinkedHashMap<>(capacity);
                              for (Object entry : current) {
                                 byKey.put(((DashItem)entry).key(), entry);
                              }

                              ArrayList reordered = new ArrayList<>();
                              // Example: an order of [a, b] over stored items [b, c, a] gives [a,
                              // b] here, then the loop below adds c, ending as [a, b, c].
                              for (String key : (ArrayList<String>)order) {
                                 DashItem item = (DashItem)byKey.get(key);
                                 if (item != null && !reordered.contains(item)) {
                                    reordered.add(DashItem.copyDefault(item, null, null, null, 15));
                                 }
                              }

                              // Items missing from the computed order are appended in their previous order.
                              nextItem:
                              for (DashItem item : (ArrayList<DashItem>)board.items) {
                                 if (!reordered.isEmpty()) {
                                    for (DashItem kept : (ArrayList<DashItem>)reordered) {
                                       if (M4.j_2.a(kept.key(), item.key())) {
                                          continue nextItem;
                                       }
                                    }
                                 }

                                 reordered.add(DashItem.copyDefault(item, null, null, null, 15));
                              }

                              // The list is refilled in place, and renumberItems runs afterwards
                              // so it sees the new order.
                              board.items.clear();
                              board.items.addAll(reordered);
                              DashboardStore.renumberItems(board);
                              DashboardStore.writeState(saved, false);
                           }
                        }

                        // pendingLayout is cleared only when switching to auto flow.
                        state.pendingLayout = null;
                     }

                     // After saving, the controller rebuilds its items and controls and notifies
                     // the adapter, then posts DashBoardTask kind 2 to the list view so it runs
                     // after this call returns.
                     state.rebuildItems();
                     state.updateControls();
                     h0.E_2 adapter = state.adapter;
                     if (adapter == null) {
                        M4.j_2.h("adapter");
                        throw null;
                     }

                     adapter.d();
                     View rv = state.rv;
                     if (rv == null) {
                        M4.j_2.h("rv");
                        throw null;
                     }

                     rv.post(new DashBoardTask(state, 2));
                     ExpiryBase.perform(HapticType.SELECTION);
                     state.boardCallbacks.k(true);
                  }
               }

               return x4.u_2.a;
            }
         case 2:
            {
               // The index must lie within state.items, or ArrayList.get throws.
               int index = (Integer)it;
               com.google.gson.Gson gson = BundleRepo.gson;
               return BundleRepo.layoutOf(((DashItem)this.state.items.get(index)).ref);
            }
         default:
            {
               DashItem item = (DashItem)it;
               M4.j_2.e(item, "it");
               // Selection is checked by item key, so items that share a key also share selection.
               return this.state.selectedIds.contains(item.key());
            }
      }
   }
}
