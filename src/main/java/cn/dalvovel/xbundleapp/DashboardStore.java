/*
 * Keeps the dashboard, a list of boards each holding ordered items, as one JSON file in the app's
 * files directory, with every public operation serialized on a single static lock. Most operations
 * call loadState, change the board list or the active board id held in a SyncClient, and pass it
 * to writeState. writeState normalizes the state, writes it through a temporary file, and then
 * notifies sync and home-screen widgets. loadState also seeds a first board from bundled defaults,
 * converts an older plain-array file and supplies a placeholder board when nothing usable is
 * stored. A batch mode lets getState and saveState buffer changes in memory until flushBatch or
 * the next loadState writes them once; init must run first or nothing is written.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.util.Log;

import filters.BoardFilter;
import formconfig.view.SyncClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class DashboardStore {

    /**
     * Shared instance for the instance methods getState, saveState, flushBatch and loadState; all
     * the data they touch is held in static fields.
     */
    public static final DashboardStore INSTANCE = new DashboardStore();

    /**
     * Single Gson instance, configured once in the static block, used to print the JSON tree in
     * writeState and to read baked.json in loadState.
     */
    public static final com.google.gson.Gson gson;

    static {
        r3.o_2 builder = new r3.o_2();
        builder.j = false;
        gson = builder.a();
    }

    /**
     * Null until init runs; while null, writeState and importBoards return without writing and
     * loadState returns an empty in-memory state.
     */
    public static File dashboardFile;
    /**
     * Every use checks for null first, so without init, sync marking, widget updates, localized
     * board names and the pro check are skipped.
     */
    public static Context appContext;
    // Id reused for the placeholder board that is shown while nothing is stored
    public static String defaultBoardId;

    public static void init(Context ctx) {
        M4.j_2.e(ctx, "ctx");
        // Keeps the application context rather than the caller's context, so a short-lived caller
        // such as an activity is not held by this static field.
        appContext = ctx.getApplicationContext();
        dashboardFile = new File(ctx.getFilesDir(), "dashboard.json");
    }

    /**
     * Guards all public operations. getState, saveState and flushBatch take no lock themselves and
     * rely on their callers holding this one.
     */
    public static final Object lock = new Object();

    // While batchDepth > 0, saveState keeps the state in memory until flushBatch writes it once
    public static int batchDepth = 0;
    /**
     * Buffered state while batching. pendingDirty says it must be written, and pendingWrites
     * counts the buffered saves for the debug log.
     */
    public static SyncClient pendingState = null;
    public static boolean pendingDirty = false;
    public static int pendingWrites = 0;

    /**
     * Returns null without adding anything when checkBoardLimit refuses the current count. The
     * "boards" key is marked dirty before that check, so it is marked even when creation is
     * refused.
     */
    public static Board createBoard(String name) {
        synchronized (lock) {
            if (appContext != null) SyncTracker.markDirty(appContext, "boards");
            SyncClient state = INSTANCE.loadState();
            ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) state.state;
            // The count includes a placeholder board that loadState may have added to an empty
            // file.
            if (!checkBoardLimit(boards.size())) return null;
            ArrayList<String> usedCats = new ArrayList<String>();
            // The icons of the existing boards are collected so the new board gets a category none
            // of them uses.
            for (BoardConfig b : boards) usedCats.add(b.icon);
            String cat = CategoryIcons.pickUnusedCategory(usedCats);
            String boardName = truncateName(name);
            // A blank name falls back to the localized "dash.board.newName" text with {n} set to
            // the count plus one; with 2 boards the new one is numbered 3. Without a context the
            // name stays empty.
            if (boardName.length() == 0)
                boardName = appContext != null ? StringResources.getString(appContext, "dash.board.newName").replace("{n}", String.valueOf(boards.size() + 1)) : "";
            BoardConfig b = new BoardConfig(generateId(), boardName, 0, System.currentTimeMillis(), new ArrayList<DashItem>(), cat, false, null, 192);
            boards.add(b);
            writeState(state, true);
            return b.toRecord();
        }
    }

    /**
     * A null name or icon leaves that field alone. The file is written only if something really
     * changed, although the board key is marked dirty in every case.
     */
    public static void updateBoard(String boardId, String name, String icon) {
        synchronized (lock) {
            if (appContext != null) SyncTracker.markDirty(appContext, "board:".concat(boardId));
            SyncClient state = INSTANCE.loadState();
            BoardConfig b = null;
            for (BoardConfig btemp : (ArrayList<BoardConfig>) state.state) if (btemp.id.equals(boardId)) { b = btemp; break; }
            if (b == null) return;
            boolean dirty = false;
            if (name != null && !U4.r_2.J0(name)) {
                String trimmed = truncateName(name);
                // The name is kept when it equals the stored name or the name resolved for
                // display, so saving a board whose shown title is a resolved default does not
                // replace its stored raw name.
                if (!M4.j_2.a(trimmed, b.name) && !(appContext != null && M4.j_2.a(trimmed, BoardName.resolveDisplayName(appContext, b.name)))) { b.name = trimmed; dirty = true; }
            }
            // The icon is normalized before comparing, so an input that normalizes to the current
            // category counts as no change.
            if (icon != null) { String new_icon = CategoryIcons.normalizeCategory(icon); if (!new_icon.equals(b.icon)) { b.icon = new_icon; dirty = true; } }
            if (dirty) writeState(state, true);
        }
    }

    /**
     * Uses getState and saveState instead of loadState so the delete can take part in a batch. An
     * unknown id changes nothing and saves nothing.
     */
    public static void deleteBoard(String boardId) {
        synchronized (lock) {
            SyncClient state = INSTANCE.getState();
            ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) state.state;
            int idx = -1;
            for (int i = 0; i < boards.size(); i++) { if (boards.get(i).id.equals(boardId)) { idx = i; break; } }
            if (idx >= 0) {
                // The removed board's items go to a board chosen from the remaining list; when
                // that list is empty there is no target and the items are dropped with the board.
                BoardConfig removed = boards.remove(idx); BoardConfig target = (BoardConfig) y4.k_2.n0(boards);
                if (target != null) {
                    // move the removed board's items that the target does not have yet
                    for (DashItem it : removed.items) {
                        boolean exists = false;
                        // Items count as the same when their keys match, so an item key never
                        // appears twice on the target after the merge.
                        for (DashItem other : target.items) if (M4.j_2.a(other.key(), it.key())) { exists = true; break; }
                        if (!exists) target.items.add(it);
                    }
                    renumberItems(target);
                }
                // When the deleted board was active, the target becomes active, or "" if no board
                // is left; loadState repairs "" on the next read.
                if (M4.j_2.a((String) state.holder, boardId)) { state.holder = target != null ? target.id : ""; }
                // In batch mode a non-empty list is buffered; deleting the last board leaves the
                // list empty, so saveState writes it at once.
                INSTANCE.saveState(state);
            }
        }
    }

    /**
     * loadState points the holder at a board of the list whenever it matches none, so the loop
     * looks up the board that holder names.
     */
    public static Board getActiveBoard() {
        synchronized (lock) {
            SyncClient state = INSTANCE.loadState();
            for (BoardConfig btemp : (ArrayList<BoardConfig>) state.state) if (btemp.id.equals((String) state.holder)) return btemp.toRecord();
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
    }

    public static String getActiveBoardId() {
        synchronized (lock) { return (String) INSTANCE.loadState().holder; }
    }

    /**
     * An unknown boardId falls back to the active board, and only a failed lookup of both throws.
     * The new item gets a random UUID key, goes to the front of the list, and the key is returned.
     */
    public static String addItem(String ref, String boardId, HashMap<String, String> params) {
        M4.j_2.e(ref, "ref");
        synchronized (lock) {
            SyncClient state = INSTANCE.loadState();
            ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) state.state;
            BoardConfig b = null;
            for (BoardConfig btemp : boards) if (btemp.id.equals(boardId)) { b = btemp; break; }
            if (b == null) {
                for (BoardConfig btemp : boards) if (btemp.id.equals((String) state.holder)) { b = btemp; break; }
                if (b == null) throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            if (appContext != null) SyncTracker.markDirty(appContext, "board:" + b.id);
            String new_key = UUID.randomUUID().toString(); b.items.add(0, new DashItem(ref, params, 0, new_key, null, 16));
            // Renumbering after the insert at index 0 gives the new item sort 0 and shifts every
            // older item up by one.
            renumberItems(b);
            writeState(state, true);
            return new_key;
        }
    }

    public static ArrayList<Board> getBoards() {
        synchronized (lock) {
            // Converts every stored board with toRecord, so callers receive Board records rather
            // than the stored BoardConfig objects.
            ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) INSTANCE.loadState().state; ArrayList<Board> r = new ArrayList<Board>(boards.size());
            for (BoardConfig b : boards) r.add(b.toRecord());
            return r;
        }
    }

    /**
     * Takes no lock of its own; getBoards locks once, and the search runs over the snapshot it
     * returns.
     */
    public static Board getBoard(String id) {
        M4.j_2.e(id, "id");
        for (Board b : getBoards()) if (b.boardId.equals(id)) return b;
        return null;
    }

    /**
     * Replaces the whole dashboard with the imported boards and marks the board list, each board
     * and each item dirty first. Nothing happens before init.
     */
    public static void importBoards(ArrayList<BoardWithItems> boards) {
        synchronized (lock) {
            if (dashboardFile == null) return;
            trackBoards(boards);
            long now = System.currentTimeMillis();
            ArrayList<BoardConfig> results = new ArrayList<BoardConfig>(boards.size());
            for (BoardWithItems b : boards) {
                // Negative column counts become 0, and a non-positive createdAt becomes the import
                // time; the icon is normalized and the layout mode resolved from columns and the
                // imported layout value.
                BoardConfig new_b = new BoardConfig(b.board.boardId, truncateName(b.board.boardName), b.board.columns >= 0 ? b.board.columns : 0, b.board.createdAt > 0L ? b.board.createdAt : now, y4.k_2.K0(b.items), CategoryIcons.normalizeCategory(b.board.icon), false, WidgetGridLayout2.resolveMode(b.board.columns, b.board.layout), 64);
                renumberItems(new_b);
                results.add(new_b);
            }
            ArrayList<BoardConfig> copies = y4.k_2.K0(results);
            // An empty import still leaves one empty board with a fresh id, so the stored file
            // never holds zero boards.
            if (copies.isEmpty()) { copies.add(new BoardConfig(generateId(), "", 0, now, new ArrayList<DashItem>(), (String) y4.k_2.m0(CategoryIcons.categories), false, null, 192)); }
            String aid = ((BoardConfig) y4.k_2.m0(copies)).id;
            writeState(new SyncClient(7, aid, copies), true);
        }
    }

    /**
     * Does nothing when the id is already active, the list is empty or no board has the id. Writes
     * with sync false, so switching boards does not schedule a sync.
     */
    public static void setActiveBoard(String id) {
        M4.j_2.e(id, "id");
        synchronized (lock) { SyncClient state = INSTANCE.loadState(); if (M4.j_2.a((String) state.holder, id)) return; ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) state.state; if (boards.isEmpty()) return; boolean found = false; for (BoardConfig b : boards) if (b.id.equals(id)) { found = true; break; } if (!found) { return; } state.holder = id; writeState(state, false); }
    }

    /**
     * Boards named in ids come first in that order, skipping unknown and repeated ids; boards not
     * named follow in their old order. For boards [A,B,C] and ids [C,X,C] the result is [C,A,B].
     * An unchanged order saves nothing.
     */
    public static void reorderBoards(List<String> ids) {
        synchronized (lock) {
            SyncClient state = INSTANCE.getState(); ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) state.state; Map<String, BoardConfig> lookup = new LinkedHashMap<String, BoardConfig>(); for (BoardConfig b : boards) lookup.put(b.id, b); ArrayList<BoardConfig> reordered = new ArrayList<BoardConfig>();
            for (String id : ids) {
                BoardConfig b = lookup.get(id); if (b == null) continue; boolean exists = false; for (BoardConfig btemp : reordered) if (btemp.id.equals(id)) { exists = true; break; } if (exists) continue; reordered.add(b);
            }
            for (BoardConfig b : boards) {
                boolean dup = false; for (BoardConfig btemp : reordered) if (btemp.id.equals(b.id)) { dup = true; break; } if (!dup) reordered.add(b);
            }
            List<String> lid1 = new ArrayList<String>(); for (BoardConfig b : reordered) lid1.add(b.id); List<String> lid2 = new ArrayList<String>(); for (BoardConfig b : boards) lid2.add(b.id); if (lid1.equals(lid2)) return;
            // The list is refilled in place because state.state is the same list object that
            // getState may be holding as the buffered batch state.
            boards.clear(); boards.addAll(reordered); INSTANCE.saveState(state);
        }
    }

    /**
     * excludePlaceholder skips pinned boards. In this class only the placeholder added by
     * loadState is created pinned, and normalizeState clears the flag once a state is written.
     */
    public static ArrayList<BoardWithItems> getBoardSummaries(boolean excludePlaceholder) { synchronized (lock) { ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) INSTANCE.loadState().state; ArrayList<BoardConfig> filtered = new ArrayList<BoardConfig>(); for (BoardConfig b : boards) { if (excludePlaceholder && b.pinned) continue; filtered.add(b); } ArrayList<BoardWithItems> results = new ArrayList<BoardWithItems>(filtered.size()); for (BoardConfig b : filtered) results.add(new BoardWithItems(b.toRecord(), y4.k_2.C0(b.items, new SortComparator(13)))); return results; } }

    /**
     * An unknown board id returns the shared constant list instead of throwing; a known board
     * returns a sorted copy of its items.
     */
    public static List getBoardItems(String boardId) {
        M4.j_2.e(boardId, "boardId");
        synchronized (lock) { ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) INSTANCE.loadState().state; BoardConfig b = null; for (BoardConfig btemp : boards) if (btemp.id.equals(boardId)) { b = btemp; break; } if (b == null) return y4.s_2.a; return y4.k_2.C0(b.items, new SortComparator(14)); }
    }

    /**
     * Dirty keys are marked before the board lookup, so they are marked even when the board is
     * missing or an item with the same key already exists and nothing is inserted.
     */
    public static void insertItem(String boardId, DashItem item, int index) {
        synchronized (lock) {
            if (appContext != null) {
                SyncTracker.markDirty(appContext, "board:".concat(boardId));
                SyncTracker.markDirty(appContext, "item:" + item.key());
            }
            SyncClient state = INSTANCE.loadState(); BoardConfig b = null; for (BoardConfig btemp : (ArrayList<BoardConfig>) state.state) if (btemp.id.equals(boardId)) { b = btemp; break; } if (b == null) return; for (DashItem it : b.items) if (M4.j_2.a(it.key(), item.key())) return;
            // The requested index goes through m2.a_2.R together with 0 and the current size
            // before it is used as the insert position.
            b.items.add(m2.a_2.R(index, 0, b.items.size()), item);
            renumberItems(b);
            writeState(state, true);
        }
    }

    /**
     * Returns how many item keys were removed. An empty id or a bundle that BundleRegistry does
     * not find returns 0 without loading. Only items whose ref matches bundleId plus "/" and that
     * BundleRegistry reports as missing are removed.
     */
    public static int removeBundleItems(String bundleId) {
        M4.j_2.e(bundleId, "bundleId");
        synchronized (lock) {
            if (bundleId.length() == 0) return 0;
            if (BundleRegistry.findBundle(bundleId) == null) return 0;
            SyncClient state = INSTANCE.loadState(); ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) state.state; String prefix = bundleId.concat("/"); Set<String> missingKeys = new HashSet<String>();
            for (BoardConfig b : boards) { for (DashItem it : b.items) { if (U4.z_2.x0(it.ref, prefix, false) && BundleRegistry.isMissingWidget(it.ref, it.params)) missingKeys.add(it.key()); } }
            if (missingKeys.isEmpty()) return 0;
            // Removes the collected keys from every board, and renumbers and marks dirty only the
            // boards that lost something.
            for (BoardConfig b : boards) { if (y4.q_2.e0(b.items, new ContainsPredicate(9, missingKeys))) { renumberItems(b); if (appContext != null) SyncTracker.markDirty(appContext, "board:" + b.id); } }
            // Each removed key is marked dirty and its alert ledger cleared, so no alert state is
            // left behind for an item that no longer exists.
            for (String k : missingKeys) { if (appContext != null) SyncTracker.markDirty(appContext, "item:" + k); AlertPrefs.clearLedger(k); }
            writeState(state, true);
            return missingKeys.size();
        }
    }

    /**
     * Rebuilds the board from itemKeys alone: keys not on the board are ignored, and items whose
     * keys are not listed are no longer on the board afterwards.
     */
    public static void reorderItems(String boardId, ArrayList<String> itemKeys) {
        synchronized (lock) {
            if (appContext != null) SyncTracker.markDirty(appContext, "board:".concat(boardId));
            SyncClient state = INSTANCE.loadState(); BoardConfig b = null; for (BoardConfig btemp : (ArrayList<BoardConfig>) state.state) if (btemp.id.equals(boardId)) { b = btemp; break; } if (b == null) return; Map<String, DashItem> items = new HashMap<String, DashItem>();
            for (DashItem item : b.items) { items.put(item.key(), item); }
            b.items.clear(); for (String k : itemKeys) { DashItem item = items.get(k); if (item != null) { b.items.add(item); } }
            renumberItems(b); writeState(state, true);
        }
    }

    /**
     * Changes only boards in fixed layout; any other board returns unchanged. A given column count
     * is clamped, positions are merged, and the write uses sync false.
     */
    public static void updateBoardLayout(String boardId, ArrayList<x4.f_2> posMap, Integer columns) {
        synchronized (lock) {
            SyncClient state = INSTANCE.loadState(); BoardConfig b = null; for (BoardConfig btemp : (ArrayList<BoardConfig>) state.state) if (btemp.id.equals(boardId)) { b = btemp; break; } if (b == null) return; if (!b.isFixedLayout()) return;
            if (columns != null) { b.columns = WidgetGridLayout2.clampColumns(columns); }
            mergeItems(b, posMap); writeState(state, false);
        }
    }

    public static void removeItemsWithPrefix(String refPrefix) {
        M4.j_2.e(refPrefix, "refPrefix");
        synchronized (lock) {
            SyncClient state = INSTANCE.loadState(); boolean changed = false;
            // Boards that lose no items are neither renumbered nor counted, and the file is
            // written only when at least one board changed.
            for (BoardConfig b : (ArrayList<BoardConfig>) state.state) { if (y4.q_2.e0(b.items, new ItemPredicate(refPrefix, 3))) { renumberItems(b); changed = true; } }
            if (changed) writeState(state, true);
        }
    }

    public static void removeBundle(String bid) {
        M4.j_2.e(bid, "bid");
        synchronized (lock) {
            // Marks the item key built from bid before loading, then marks each board that
            // actually lost items.
            if (appContext != null) SyncTracker.markDirty(appContext, "item:".concat(bid));
            SyncClient state = INSTANCE.loadState(); boolean changed = false;
            for (BoardConfig b : (ArrayList<BoardConfig>) state.state) { if (y4.q_2.e0(b.items, new ItemPredicate(bid, 1))) { renumberItems(b); if (appContext != null) SyncTracker.markDirty(appContext, "board:" + b.id); changed = true; } }
            if (changed) writeState(state, true);
        }
    }

    public static void renameBundlePrefix(String oldPrefix, String newPrefix) {
        synchronized (lock) {
            SyncClient state = INSTANCE.loadState(); boolean changed = false;
            // A ref equal to oldPrefix, or matched against oldPrefix plus "/", keeps everything
            // after oldPrefix behind newPrefix; with old "a" and new "b", "a" becomes "b" and
            // "a/x" becomes "b/x". Keys and sync marks are not touched.
            for (BoardConfig b : (ArrayList<BoardConfig>) state.state) { for (int i = 0; i < b.items.size(); i++) { DashItem item = b.items.get(i); if (M4.j_2.a(item.ref, oldPrefix) || U4.z_2.x0(item.ref, oldPrefix + "/", false)) { b.items.set(i, DashItem.copy(item, newPrefix + item.ref.substring(oldPrefix.length()), null, null, 30)); changed = true; } } }
            if (changed) writeState(state, true);
        }
    }

    /**
     * Searches boards in list order and returns the first board holding an item with this key, or
     * null.
     */
    public static String findBoardIdForItem(String bid) {
        M4.j_2.e(bid, "bid");
        synchronized (lock) {
            ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) INSTANCE.loadState().state;
            for (BoardConfig b : boards) {
                for (DashItem i : b.items) if (M4.j_2.a(i.key(), bid)) return b.id;
            }
            return null;
        }
    }

    /**
     * Concatenates each board's sorted items, board by board in list order.
     */
    public static ArrayList getAllItems() {
        synchronized (lock) {
            ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) INSTANCE.loadState().state;
            ArrayList results = new ArrayList();
            for (BoardConfig b : boards) y4.q_2.d0(results, y4.k_2.C0(b.items, new SortComparator(11)));
            return results;
        }
    }

    /**
     * Counts boards through getBoards, so a placeholder board from an empty file counts toward the
     * limit.
     */
    public static boolean canAddBoard() { return checkBoardLimit(getBoards().size()); }

    /**
     * The pro flag passed to WidgetQuotas is false whenever there is no context.
     */
    public static boolean checkBoardLimit(int count) { return WidgetQuotas.isBelowLimit("boards", count, appContext != null && AppHelper.isPro(appContext)); }

    /**
     * Marks the board list, each imported board and each of its items dirty; with no context it
     * marks nothing.
     */
    public static void trackBoards(ArrayList<BoardWithItems> boards) {
        if (appContext == null) return;
        SyncTracker.markDirty(appContext, "boards"); for (BoardWithItems b : boards) { SyncTracker.markDirty(appContext, "board:".concat(b.board.boardId)); for (DashItem i : (List<DashItem>) b.items) SyncTracker.markDirty(appContext, "item:" + i.key()); }
    }

    /**
     * Returns null for a missing key, a JSON null, an object or array, and a non-string primitive,
     * so {"id":5} gives null for "id".
     */
    public static String getString(String key, com.google.gson.JsonObject obj) {
        com.google.gson.JsonElement val = obj.get(key);
        com.google.gson.JsonPrimitive prim = val instanceof com.google.gson.JsonPrimitive ? (com.google.gson.JsonPrimitive) val : null;
        return prim != null && prim.isString() ? prim.getAsString() : null;
    }

    /**
     * Same rules for numbers: a quoted "5" is not a number primitive and gives null.
     */
    public static Number getNumber(String key, com.google.gson.JsonObject obj) {
        com.google.gson.JsonElement val = obj.get(key);
        com.google.gson.JsonPrimitive prim = val instanceof com.google.gson.JsonPrimitive ? (com.google.gson.JsonPrimitive) val : null;
        return prim != null && prim.isNumber() ? prim.getAsNumber() : null;
    }

    /**
     * Runs before every write and every buffered save. With more than one board, BoardFilter(29)
     * removes matching boards. Pinned flags are then cleared, a dangling active id is moved to a
     * board from the list or to "", and items are renumbered.
     */
    public static void normalizeState(SyncClient state) {
        ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) state.state;
        if (boards.size() > 1) { y4.q_2.e0(boards, new BoardFilter(29)); }
        for (BoardConfig b : boards) b.pinned = false;
        boolean hasHolder = false; for (BoardConfig b : boards) if (b.id.equals((String) state.holder)) { hasHolder = true; break; }
        if (!hasHolder) {
            BoardConfig fallback = (BoardConfig) y4.k_2.n0(boards);
            state.holder = fallback != null ? fallback.id : "";
        }
        for (BoardConfig b : boards) renumberItems(b);
    }

    /**
     * Sort values follow list position; three items get 0, 1 and 2.
     */
    public static void renumberItems(BoardConfig b) {
        int idx = 0;
        for (DashItem it : b.items) it.sort = idx++;
    }

    /**
     * Clears the batch buffer first because the state written here replaces whatever was buffered,
     * so a later flushBatch must not write older data over it.
     */
    public static void writeState(SyncClient state, boolean sync) {
        if (dashboardFile == null) return;
        pendingState = null; pendingDirty = false;
        normalizeState(state);

        ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) state.state;
        // Format version 2: an object with "active" and "boards". loadState reads this shape and
        // converts a top-level array as the older format.
        com.google.gson.JsonObject obj = new com.google.gson.JsonObject(); obj.addProperty("v", 2); obj.addProperty("active", (String) state.holder);
        com.google.gson.JsonArray arr = new com.google.gson.JsonArray();
        for (BoardConfig b : boards) {
            // The "createdAt" key is written from updatedAt, and "layout" is written only for
            // fixed boards, so other boards fall back to resolveMode on reading.
            com.google.gson.JsonObject o = new com.google.gson.JsonObject(); o.addProperty("id", b.id); o.addProperty("name", b.name); o.addProperty("cols", b.columns); o.addProperty("icon", b.icon); o.addProperty("createdAt", b.updatedAt); boolean isFixed = b.isFixedLayout(); if (isFixed) o.addProperty("layout", "fixed");
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            int sort = 0;
            for (DashItem it : b.items) {
                // The written sort is the list index and is also stored back on the item. Grid
                // positions are written only for fixed boards, matching parseItems, which reads
                // them only then.
                it.sort = sort; com.google.gson.JsonObject m = new com.google.gson.JsonObject(); m.addProperty("ref", it.ref); com.google.gson.JsonObject pm = new com.google.gson.JsonObject(); for (Map.Entry<String, String> e : it.params.entrySet()) pm.addProperty(e.getKey(), e.getValue()); m.add("params", pm); m.addProperty("sort", sort); if (it.brickId != null) m.addProperty("brickId", it.brickId); if (isFixed) {
                    GridPos pos = it.pos; if (pos != null) { com.google.gson.JsonObject pos_obj = new com.google.gson.JsonObject(); pos_obj.addProperty("c", pos.column); pos_obj.addProperty("r", pos.row); m.add("pos", pos_obj); }
                }
                items.add(m); sort++;
            }
            o.add("items", items); arr.add(o);
        }
        obj.add("boards", arr);
        // write to a temporary file first so a failed write never truncates the stored dashboard
        File tmp = new File(dashboardFile.getParentFile(), dashboardFile.getName() + ".tmp");
        // The bytes are synced to disk before the rename, so the rename only replaces the file
        // with fully written content. An IOException is rethrown unchanged without being declared.
        try (FileOutputStream fos = new FileOutputStream(tmp)) { byte[] bytes = gson.toJson(obj).getBytes(U4.a_2.a); fos.write(bytes); fos.getFD().sync(); }
        catch (IOException e) { throw sneakyThrow(e); }
        // A failed rename throws and leaves the old file in place.
        if (!tmp.renameTo(dashboardFile)) throw new IllegalStateException("dashboard_write_failed");
        // Only writes with sync true schedule a sync; layout and active-board changes pass false.
        if (sync) SyncManager.scheduleSync("dashboard");
        if (appContext != null) {
            try {
                ArrayList lists = new ArrayList(boards.size());
                for (BoardConfig b : boards) lists.add(y4.k_2.J0(b.items));
                // Widgets receive one item list per board. Any failure is caught and passed to
                // x4.a_2.b, so a widget problem never fails a save that already reached disk.
                AppHelper.notifyWidgets$default(AppHelper.INSTANCE, appContext, lists, null, 4);
            }
            catch (Throwable th) { x4.a_2.b(th); }
        }
    }

    /**
     * Items named in pos_updates come first in update order, as copies carrying the new GridPos;
     * the other items follow in their old order. Items [A,B,C] with updates (C,p1),(A,p2) become
     * [C with p1, A with p2, B].
     */
    public static void mergeItems(BoardConfig board, ArrayList<x4.f_2> pos_updates) {
        Map<String, DashItem> pool = new LinkedHashMap<String, DashItem>(); for (DashItem i : board.items) pool.put(i.key(), i);
        ArrayList<DashItem> merged = new ArrayList<DashItem>();
        for (x4.f_2 update : pos_updates) {
            String uk = (String) update.a; GridPos up_gp = (GridPos) update.b;
            // Keys not on the board and keys already merged are skipped, so the first update for a
            // key wins.
            DashItem it = pool.get(uk); if (it == null) continue;
            boolean in_m = false; for (DashItem i : merged) if (M4.j_2.a(i.key(), uk)) { in_m = true; break; }
            if (in_m) continue;
            DashItem merge_it = DashItem.copy(it, null, null, up_gp, 15); merged.add(merge_it);
        }
        for (DashItem item : board.items) {
            boolean in_m = false; for (DashItem i : merged) if (M4.j_2.a(i.key(), item.key())) { in_m = true; break; }
            if (in_m) continue; merged.add(item);
        }
        board.items.clear(); board.items.addAll(merged); renumberItems(board);
    }

    // 26-char id: 10 chars of timestamp and 16 random chars, Crockford base32
    public static String generateId() {
        // Thirty-two symbols for 5 bits each; the letters I, L, O and U are not used.
        String enc = "0123456789ABCDEFGHJKMNPQRSTVWXYZ";
        StringBuilder sb = new StringBuilder(26);
        long t = System.currentTimeMillis();
        char[] ts = new char[10];
        // Encodes the 50 low bits of the millisecond time, most significant first, so ids of equal
        // length sort by creation time. A time of 33 gives "0000000011", because 33 = 1×32 + 1.
        for (int i = 9; i >= 0; i--) { ts[i] = enc.charAt((int) (t & 31L)); t >>>= 5; }
        sb.append(ts);
        // Sixteen symbols of 5 bits add 80 random bits from a SecureRandom.
        Random rng = new SecureRandom();
        for (int i = 0; i < 16; i++) sb.append(enc.charAt(rng.nextInt(32)));
        return sb.toString();
    }

    // Trims the name and keeps at most 12 user-perceived characters
    public static String truncateName(String name) {
        String t = U4.r_2.e1(name != null ? name : "").toString();
        if (t.length() == 0) return t;
        int c = 0;
        BreakIterator it = BreakIterator.getCharacterInstance();
        it.setText(t);
        int start = it.first();
        // Counts user-perceived characters by break positions, so an emoji made of several code
        // points counts as one. On the twelfth the string is cut at that character's end;
        // "abcdefghijklmno" becomes "abcdefghijkl".
        for (int end = it.next(); end != -1; start = end, end = it.next()) {
            if (++c == 12) return U4.r_2.e1(t.substring(0, end)).toString();
        }
        return U4.r_2.e1(t).toString();
    }

    /**
     * A null array returns the shared constant list. Entries that are not objects or lack a string
     * "ref" are skipped but still use up a fallback sort index.
     */
    public static List parseItems(com.google.gson.JsonArray arr, boolean is_fixed) {
        if (arr == null) return y4.s_2.a;
        ArrayList<DashItem> items = new ArrayList<DashItem>(); int idx = 0;
        for (Object ne : arr) {
            int fb_s = idx++; com.google.gson.JsonObject o = (ne instanceof com.google.gson.JsonObject) ? (com.google.gson.JsonObject) ne : null; if (o == null) continue;
            String ref = getString("ref", o); if (ref == null) continue;
            Map<String, String> params = new LinkedHashMap<String, String>();
            com.google.gson.JsonElement p = o.get("params");
            com.google.gson.JsonObject po = (p instanceof com.google.gson.JsonObject) ? (com.google.gson.JsonObject) p : null;
            if (po != null) {
                for (Object e : po.entrySet()) {
                    Map.Entry ep = (Map.Entry) e; String k = (String) ep.getKey(); com.google.gson.JsonElement ve = (com.google.gson.JsonElement) ep.getValue();
                    // Primitive values are stored by their string form and nested values by their
                    // JSON text, so {"n":3} stores "3" and {"o":{"a":1}} stores {"a":1}.
                    String v = ve instanceof com.google.gson.JsonPrimitive ? ((com.google.gson.JsonPrimitive) ve).getAsString() : ve.toString();
                    params.put(k, v);
                }
            }
            Number sort_val = getNumber("sort", o);
            // A missing or non-numeric "sort" falls back to the entry's array position; the second
            // entry without a sort gets 1.
            int sort = sort_val != null ? sort_val.intValue() : fb_s; GridPos pos = null;
            if (is_fixed) {
                com.google.gson.JsonElement pe = o.get("pos");
                pos = WidgetGridLayout2.parsePosition(pe instanceof com.google.gson.JsonObject ? (com.google.gson.JsonObject) pe : null);
            }
            items.add(new DashItem(sort, pos, ref, getString("brickId", o), params));
        }
        ArrayList<DashItem> result = new ArrayList<DashItem>(items.size()); int i = 0;
        // After sorting, sort values are rewritten to 0..n-1, so gaps or repeats from the file do
        // not survive.
        for (Object sorted : y4.k_2.C0(items, new SortComparator(15))) { DashItem item = (DashItem) sorted; item.sort = i++; result.add(item); }
        return result;
    }

    /**
     * Outside a batch every call reads the file again. Inside a batch the first call loads and
     * caches the state, and later calls return that same object so changes pile up on it.
     */
    public final SyncClient getState() {
        if (batchDepth == 0) return loadState();
        SyncClient state = pendingState;
        if (state == null) {
            state = loadState();
            pendingState = state;
        }
        return state;
    }

    /**
     * Buffers only a non-empty list while batching; an empty list is written at once. It
     * normalizes first so the buffered state already has a valid active id.
     */
    public final void saveState(SyncClient state) {
        if (batchDepth != 0 && !((ArrayList) state.state).isEmpty()) {
            normalizeState(state);
            pendingState = state;
            pendingDirty = true;
            pendingWrites++;
            return;
        }
        writeState(state, true);
    }

    /**
     * The fields are reset before writing, so a write that throws does not leave the same buffer
     * to be flushed again.
     */
    public final void flushBatch() {
        SyncClient state = pendingState;
        boolean dirty = pendingDirty;
        int writes = pendingWrites;
        pendingState = null;
        pendingDirty = false;
        pendingWrites = 0;
        if (state != null && dirty) {
            writeState(state, true);
            // 2 is ApplicationInfo.FLAG_DEBUGGABLE
            if (appContext != null && (appContext.getApplicationInfo().flags & 2) != 0) {
                Log.i("XBSYNC", "dashboard batch flushed: " + writes + " sync writes -> 1 save");
            }
        }
    }

    public final SyncClient loadState() {
        // Flushes first so buffered batch changes reach disk before the file is read; otherwise
        // this read would return data older than the buffer.
        flushBatch();
        File file = dashboardFile;
        // Without init this is an empty state with active id "" and no placeholder board.
        if (file == null) return new SyncClient(7, "", new ArrayList<BoardConfig>());
        boolean repaired = false;
        if (!file.exists()) {
            // first start: one board seeded with the items listed in the bundled defaults
            String boardId = generateId();
            long now = System.currentTimeMillis();
            Context ctx = appContext;
            Collection bakedItems = y4.s_2.a;
            if (ctx != null) {
                try (InputStreamReader reader = new InputStreamReader(ctx.getAssets().open("baked.json"), U4.a_2.a)) {
                    String json = com.bumptech.glide.c_2.R(reader);
                    Map map = (Map) gson.fromJson(json, Map.class);
                    Object dashboard = map.get("dashboard");
                    // "dashboard" must be a list of ref strings; any other value gives no default
                    // items.
                    List refs = dashboard instanceof List ? (List) dashboard : y4.s_2.a;
                    ArrayList<DashItem> baked = new ArrayList<DashItem>(refs.size());
                    int idx = 0;
                    for (Object ref : refs) {
                        // Default items get their list index as sort, an empty parameter map and a
                        // fresh UUID key.
                        baked.add(new DashItem((String) ref, y4.t_2.a, idx, UUID.randomUUID().toString(), null, 16));
                        idx++;
                    }
                    bakedItems = baked;
                } catch (Exception e) {
                    // missing or unreadable defaults leave the board empty
                }
            }
            ArrayList<DashItem> items = y4.k_2.K0(bakedItems);
            String icon = (String) y4.k_2.m0(CategoryIcons.categories);
            ArrayList<BoardConfig> boards = y4.l_2.W(new BoardConfig[]{new BoardConfig(boardId, "", 0, now, items, icon, false, null, 192)});
            SyncClient state = new SyncClient(7, boardId, boards);
            // Written at once, so the next load finds the file and does not seed again.
            writeState(state, true);
            Context ctx1 = appContext;
            if (ctx1 != null) {
                // Marks the board list, the new board and each default item dirty by merging these
                // keys into the stored dirty set; any failure is passed to x4.a_2.b and seeding
                // still succeeds.
                List keys = y4.l_2.V(new String[]{"boards", "board:".concat(boardId)});
                ArrayList<String> itemKeys = new ArrayList<String>(items.size());
                for (DashItem it : items) itemKeys.add("item:" + it.key());
                List allKeys = y4.k_2.z0(keys, itemKeys);
                if (!allKeys.isEmpty()) {
                    try {
                        new File(ctx1.getFilesDir(), "sync").mkdirs();
                        LinkedHashSet merged = y4.A_2.v0(SyncTracker.dirtyKeys(ctx1), allKeys);
                        JsonStore store = SyncTracker.store(ctx1);
                        com.google.gson.JsonObject obj = new com.google.gson.JsonObject();
                        com.google.gson.JsonArray arr = new com.google.gson.JsonArray();
                        for (Object key : y4.k_2.B0(merged)) arr.add((String) key);
                        obj.add("keys", arr);
                        store.write(obj);
                    } catch (Throwable th) {
                        x4.a_2.b(th);
                    }
                }
            }
            return state;
        }
        String content;
        try {
            // A read failure leaves empty content, and a parse failure leaves no root; both end in
            // an empty list that gets the placeholder board below.
            content = J4.m_2.S(file, U4.a_2.a);
        } catch (Throwable th) {
            content = null;
        }
        if (content == null) content = "";
        com.google.gson.JsonElement root;
        try {
            root = (com.google.gson.JsonElement) com.bumptech.glide.c_2.Q(content);
        } catch (Throwable th) {
            root = null;
        }
        SyncClient state;
        if (root != null && !(root instanceof com.google.gson.JsonNull)) {
            // Columns for the converted board come from the "dash_gcols" value in the "xb_dash"
            // preferences, 0 if missing or unreadable, and the converted state is written back at
            // once in the current format.
            if (root instanceof com.google.gson.JsonArray) {
                // older format: a plain array of items, converted into a single board
                List items = parseItems(root.getAsJsonArray(), false);
                String boardId = generateId();
                int cols = 0;
                if (appContext != null) {
                    try {
                        cols = appContext.getSharedPreferences("xb_dash", 0).getInt("dash_gcols", 0);
                    } catch (Throwable th) {
                        cols = 0;
                    }
                }
                long now = System.currentTimeMillis();
                ArrayList<DashItem> boardItems = y4.k_2.K0(items);
                String icon = (String) y4.k_2.m0(CategoryIcons.categories);
                ArrayList<BoardConfig> boards = y4.l_2.W(new BoardConfig[]{new BoardConfig(boardId, "", cols, now, boardItems, icon, false, null, 192)});
                state = new SyncClient(7, boardId, boards);
                writeState(state, true);
            } else if (root instanceof com.google.gson.JsonObject) {
                com.google.gson.JsonObject obj = root.getAsJsonObject();
                ArrayList<BoardConfig> boards = new ArrayList<BoardConfig>();
                HashSet<String> seenIds = new HashSet<String>();
                com.google.gson.JsonElement boardsEl = obj.get("boards");
                com.google.gson.JsonArray boardsArr = boardsEl instanceof com.google.gson.JsonArray ? (com.google.gson.JsonArray) boardsEl : null;
                if (boardsArr != null) {
                    for (Object el : boardsArr) {
                        com.google.gson.JsonObject bo = el instanceof com.google.gson.JsonObject ? (com.google.gson.JsonObject) el : null;
                        if (bo == null) continue;
                        String id = getString("id", bo);
                        if (id == null) continue;
                        // Empty ids are skipped, and for repeated ids only the first board is
                        // kept.
                        if (id.length() == 0 || !seenIds.add(id)) continue;
                        String name = truncateName(getString("name", bo));
                        Number colsNum = getNumber("cols", bo);
                        int cols;
                        // A missing or negative "cols" becomes 0; a missing "createdAt" becomes 0.
                        if (colsNum == null || (cols = colsNum.intValue()) < 0) cols = 0;
                        Number createdNum = getNumber("createdAt", bo);
                        long createdAt = createdNum != null ? createdNum.longValue() : 0L;
                        String iconRaw = getString("icon", bo);
                        String icon;
                        if (iconRaw == null) {
                            // boards saved without an icon get one by position and are saved again
                            ArrayList categories = CategoryIcons.categories;
                            // The icon follows the board's position in the list, so with five
                            // categories the third board read gets categories[2]; the outer modulo
                            // leaves n unchanged.
                            int n = boards.size() % categories.size();
                            icon = (String) categories.get((categories.size() + n) % categories.size());
                            repaired = true;
                        } else {
                            icon = CategoryIcons.normalizeCategory(iconRaw);
                        }
                        // Positions are parsed only when the resolved layout is "fixed".
                        String layout = WidgetGridLayout2.resolveMode(cols, getString("layout", bo));
                        com.google.gson.JsonElement itemsEl = bo.get("items");
                        ArrayList<DashItem> items = y4.k_2.K0(parseItems(itemsEl instanceof com.google.gson.JsonArray ? (com.google.gson.JsonArray) itemsEl : null, layout.equals("fixed")));
                        boards.add(new BoardConfig(id, name, cols, createdAt, items, icon, false, layout, 64));
                    }
                }
                String active = getString("active", obj);
                state = new SyncClient(7, active != null ? active : "", boards);
            } else {
                state = new SyncClient(7, "", new ArrayList<BoardConfig>());
            }
        } else {
            state = new SyncClient(7, "", new ArrayList<BoardConfig>());
        }
        ArrayList<BoardConfig> boards = (ArrayList<BoardConfig>) state.state;
        // The placeholder board is created pinned and not written. Its id is kept in
        // defaultBoardId, so repeated loads of an empty file return the same id and the UI can
        // keep referring to it.
        if (boards.isEmpty()) {
            String id = defaultBoardId;
            if (id == null) {
                id = generateId();
                defaultBoardId = id;
            }
            long now = System.currentTimeMillis();
            boards.add(new BoardConfig(id, "", 0, now, new ArrayList<DashItem>(), (String) y4.k_2.m0(CategoryIcons.categories), true, null, 128));
        }
        boolean hasActive = false;
        for (BoardConfig b : boards) if (b.id.equals((String) state.holder)) { hasActive = true; break; }
        // An active id that names no board is replaced by the id of a board taken from the list.
        if (!hasActive) state.holder = ((BoardConfig) y4.k_2.m0(boards)).id;
        // Only boards repaired with an icon trigger a write, so the next load reads them with
        // their icon and does not repair them again.
        if (repaired) writeState(state, true);
        return state;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
