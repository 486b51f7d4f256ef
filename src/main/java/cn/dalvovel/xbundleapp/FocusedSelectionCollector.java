/*
 * Coroutine body that reports which input field of an XPage has focus, as a Triple of its key,
 * selection start and selection end. It scans the page's inputFields map in entry-set order, takes
 * the first focused field, and reads both selection bounds from that field. If no field is
 * focused, all three parts of the Triple are null. invoke builds a fresh instance for the same
 * page and continuation and runs j with Unit.
 */
package cn.dalvovel.xbundleapp;

import java.util.Iterator;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class FocusedSelectionCollector extends E4.j_2 implements Function2<Object, Object, Object> {

    public final XPage form;

    public FocusedSelectionCollector(XPage page, Continuation continuation) {
        super(2, continuation);
        this.form = page;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        // A new instance is created per call, so each run gets its own continuation and keeps the
        // page reference.
        return ((FocusedSelectionCollector) i((Continuation) obj2, coroutineScope)).j(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation continuation, Object obj) {
        return new FocusedSelectionCollector(this.form, continuation);
    }

    @Override
    public final Object j(Object obj) {
        ResultKt.throwOnFailure(obj);
        XPage page = this.form;
        Iterable setEntrySet = page.inputFields.entrySet();
        Intrinsics.checkNotNullExpressionValue(setEntrySet, "<get-entries>(...)");
        Iterator it = setEntrySet.iterator();
        Map.Entry entry = null;
        // Stops at the first focused field; if several report focus, the earliest in iteration
        // order wins.
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((FocusableView) ((Map.Entry) next).getValue()).isFocused()) {
                entry = (Map.Entry) next;
                break;
            }
        }

        String str = entry != null ? (String) entry.getKey() : null;
        Integer num = null;
        FocusableView field;
        // Each bound is read by looking the key up again in the map; if that lookup returns null,
        // the bound is null while the key is still returned.
        Integer num2 = (str == null || (field = (FocusableView) page.inputFields.get(str)) == null) ? null : new Integer(field.getSelectionStart());
        if (str != null && (field = (FocusableView) page.inputFields.get(str)) != null) {
            num = new Integer(field.getSelectionEnd());
        }

        return new Triple(str, num2, num);
    }
}
