/*
 * Coroutine body that re-renders an XPage and then restores keyboard focus and text selection.
 * When the page has a navigator, it first renders the root ResourceNode through it. It then drops
 * input fields whose views are no longer in the view tree. Last, it refocuses the field named in
 * the saved selection, reapplies the selection range when both ends are present, and re-enables
 * that field's events.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SelectionRestoreCoroutine extends E4.j_2 implements L4.p_2 {

    public Object lastValue;

    public final XPage state;
    public final ResourceNode editor;
    public final x4.k_2 selection;

    public SelectionRestoreCoroutine(XPage state, ResourceNode rootNode, x4.k_2 selection, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.state = state;
        this.editor = rootNode;
        this.selection = selection;
    }

    @Override
    public final Object e(Object p1, Object p2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) p1;
        // Builds a fresh instance through i and runs its body at once with j; it returns unit
        // directly and does not suspend.
        SelectionRestoreCoroutine cor = (SelectionRestoreCoroutine) i((kotlin.coroutines.Continuation) p2, scope);
        kotlin.Unit unit = x4.u_2.a;
        cor.j(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object value) {
        // The copy shares the page, root node and selection, is bound to the given completion, and
        // keeps the scope in lastValue.
        SelectionRestoreCoroutine cor = new SelectionRestoreCoroutine(this.state,
            this.editor, this.selection, completion);
        cor.lastValue = value;
        return cor;
    }

    @Override
    public final Object j(Object value) {
        x4.a_2.d(value);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) lastValue;

        XPage page = this.state;
        final XbPageScrollView navigator = page.navigator;
        if (navigator != null) {
            PageNodeLoader engine = page.getEngine();
            final formconfig.view.ArchiveFile resolver = page.getEngine().getSourceResolver();
            navigator.render(this.editor, engine, page, resolver);
        }

        HashMap fields = page.inputFields;
        final LinkedHashMap stale = new LinkedHashMap<>();

        // Stale fields are only gathered here and removed in the next loop, because removing from
        // a HashMap while iterating its entry set throws ConcurrentModificationException.
        for (Map.Entry entry : (Set<Map.Entry>) fields.entrySet()) {
            View view = (FocusableView) entry.getValue();
            // A field counts as stale only when its view has no parent and is also not attached to
            // a window.
            if (view.getParent() == null && !view.isAttachedToWindow()) {
                stale.put(entry.getKey(), entry.getValue());
            }
        }

        for (String key : (List<String>) y4.k_2.J0(stale.keySet())) {
            fields.remove(key);
        }

        x4.k_2 selection = this.selection;
        // The first slot of the selection is read as the focused field's key and the other two as
        // the selection bounds; any of them may be null.
        String focusedKey = (String) selection.a;
        Integer selStart = (Integer) selection.b;
        Integer selEnd = (Integer) selection.c;

        // With no saved key, or a key whose field was dropped above, focus is not restored and
        // suppressEvents stays as it was.
        if (focusedKey != null) {
            FocusableView field = (FocusableView) fields.get(focusedKey);
            if (field != null) {
                field.restoreFocus();
                if (selStart != null && selEnd != null) {
                    // A saved range that throws in setSelection, such as one past the end of the
                    // text, is caught so that focus still holds and events are still re-enabled.
                    try {
                        field.setSelection(selStart.intValue(), selEnd.intValue());
                    } catch (Throwable e) {
                        x4.a_2.b(e);
                    }
                }

                // suppressEvents is cleared only after focus and selection are restored, and only
                // on a field that was found.
                field.suppressEvents = false;
            }
        }

        return x4.u_2.a;
    }

}
