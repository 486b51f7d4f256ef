/*
 * Takes the text typed for one parameter key of the entry at index and merges it over that entry's
 * given values. It only acts while the host is previewing and not busy, and only on a status row
 * of "suspect" with fewer than 3 tries. The merged map is written back either to the session
 * config item or to the parsed tool-call item, chosen by hasTemplateInfo. Then the preview is
 * refreshed with a completion task built around an ActivityIndexAction. A missing piece at any
 * step ends quietly, and every path returns Unit.
 */
package cn.dalvovel.xbundleapp;

import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import kotlin.Unit;
import app.form.TaskRunnable;
import kotlin.jvm.functions.Function0;
import app.imagecache.ImageLoader;
import kotlin.jvm.internal.Ref.ObjectRef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Refills a suspect template parameter from the edited text (while fewer than 3 tries were made)
 * and refreshes the preview.
 **/
public final class TemplateRefillAction implements Function0 {
    public final TemplateInstallActivity activity;
    public final int index;
    public final String key;
    public final EditText input;

    public TemplateRefillAction(TemplateInstallActivity activity, int index, String key, EditText input) {
        this.activity = activity;
        this.index = index;
        this.key = key;
        this.input = input;
    }

    @Override
    public final Object invoke() {
        WeakReference weakReference = TemplateInstallActivity.instanceRef;
        Editable text = this.input.getText();
        String typed;
        // A null Editable counts as empty text.
        if (text == null || (typed = text.toString()) == null) {
            typed = "";
        }
        TemplateInstallActivity host = this.activity;
        if (host.viewMode != InstallPhase.PREVIEW || host.busy) {
            return Unit.INSTANCE;
        }
        ImageLoader imageLoader = host.boardSnapshot;
        if (imageLoader == null) {
            return Unit.INSTANCE;
        }
        // getOrNull turns an out-of-range index into a quiet no-op.
        Object found = CollectionsKt.getOrNull(((ResolvedView) imageLoader.content).entries, this.index);
        if (found == null) {
            return Unit.INSTANCE;
        }
        CredentialEntry2 entry = (CredentialEntry2) found;
        StatusRow statusRowAt = host.statusRowAt(this.index);
        Set set = ParamUtils.allowedKinds;
        // The status must be exactly "suspect"; at 3 tries or more the refill is refused.
        if (statusRowAt == null || !statusRowAt.status.equals("suspect") || statusRowAt.tries >= 3) {
            return Unit.INSTANCE;
        }
        List keys = com.bumptech.glide.c_2.H(this.key);
        Map inputs = MapsKt.mapOf(new Pair(this.key, typed));
        // Works on a copy of the entry's given map, keeping its insertion order, so the entry
        // itself is not changed.
        LinkedHashMap merged = new LinkedHashMap(entry.given);
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            String raw = (String) inputs.get(name);
            String value;
            // Only the one key is processed; if the processed input is empty, the existing given
            // value stays, e.g. given k="a" and nothing typed leaves k="a".
            if (raw == null || (value = WidgetUrlCodec.trimWhitespace(raw)) == null) {
                value = "";
            }
            if (value.length() > 0) {
                merged.put(name, value);
            }
        }
        // The keyboard is hidden and focus cleared before the preview refresh.
        View focused = host.getCurrentFocus();
        if (focused != null) {
            Object systemService = host.getSystemService("input_method");
            if (!(systemService instanceof InputMethodManager)) {
                systemService = null;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
            focused.clearFocus();
        }
        Object refilled = merged.get(this.key);
        // statusRowAt is non-null here, so tries always holds the row's count.
        Integer tries = statusRowAt != null ? Integer.valueOf(statusRowAt.tries) : null;
        StringBuilder sb = new StringBuilder("refill ");
        LayoutUtils.appendFour(sb, entry.ref, " ", this.key, "=");
        // The refilled value may be a credential, so only its presence is logged.
        Log.i("XBVERIFY", sb.append(refilled != null ? "***" : null).append(" (tries=").append(tries).append(")").toString());
        // Starts as ConfigValueSupplier(27); both branches that reach the refresh replace it with
        // an ActivityIndexAction, and the holder lets TaskRunnable take it.
        ObjectRef afterRefresh = new ObjectRef();
        Object sentinel = new ConfigValueSupplier(27);
        afterRefresh.element = sentinel;
        // Template sessions map the index through fieldPositions to a config item; otherwise
        // rowPositions maps it to a parsed item.
        if (this.activity.hasTemplateInfo()) {
            BundleConfig config = this.activity.session;
            if (config == null) {
                return Unit.INSTANCE;
            }
            Object slot = CollectionsKt.getOrNull((List) this.activity.fieldPositions, this.index);
            if (slot == null) {
                return Unit.INSTANCE;
            }
            int position = ((Number) slot).intValue();
            // The item keeps its ref and gets the merged parameters.
            config.items.set(position, new ItemRef(((ItemRef) config.items.get(position)).ref, merged));
            afterRefresh.element = new ActivityIndexAction(this.activity, position, 0);
        } else {
            ParseResult consoleUiState = this.activity.parseResult;
            if (consoleUiState == null) {
                return Unit.INSTANCE;
            }
            Object slot = CollectionsKt.getOrNull((List) this.activity.rowPositions, this.index);
            if (slot == null) {
                return Unit.INSTANCE;
            }
            int position = ((Number) slot).intValue();
            Iterable<ToolCallItem> iterable = consoleUiState.items;
            // Rebuilds the whole list, copying every item and replacing only the one at position;
            // the negative-index check guards against int overflow.
            ArrayList updated = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            int i = 0;
            for (ToolCallItem item : iterable) {
                int next = i + 1;
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                ToolCallItem toolCallItem = item;
                if (i == position) {
                    toolCallItem = new ToolCallItem(item.index, item.raw, item.ref, item.tool, item.widget, merged);
                }
                updated.add(toolCallItem);
                i = next;
            }
            // A new ParseResult is stored instead of changing the old one in place.
            this.activity.parseResult = ParseResult.withItems(consoleUiState, updated);
            afterRefresh.element = new ActivityIndexAction(this.activity, position, 1);
        }
        TemplateInstallActivity target = this.activity;
        TaskRunnable onDone = new TaskRunnable(afterRefresh, target, statusRowAt, 15);
        // The completion task gets the chosen action and the status row, and runs when
        // refreshPreview finishes.
        TemplateInstallActivity.refreshPreview(target, false, onDone, 1);
        return Unit.INSTANCE;
    }
}
