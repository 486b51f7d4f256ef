/*
 * Maps the stored value or values of an EditorSessionState to display text using a list of
 * OptionItem entries. Modes 0 and 1 resolve the single value and return it through H, or y4.s_2.a
 * when it is empty; any other mode resolves each entry of currentMulti and returns a new list. A
 * value that matches no option is kept as its raw text, so no entry is dropped.
 */
package app.ui;

import app.widget.ViewHelper;
import formconfig.model.OptionItem;
import M4.Intrinsics;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OptionResolver implements Function0 {
    public final int mode;
    public final EditorSessionState item;
    /**
     * Searched linearly in list order for every lookup, so the first option with a given value
     * wins when values repeat.
     */
    public final List options;

    public OptionResolver(final EditorSessionState editorSessionState, final List options, final int mode) {
        this.mode = mode;
        this.item = editorSessionState;
        this.options = options;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                final String currentSingle = this.item.currentSingle;
                // currentSingle goes through e1 before the lookup; a null value counts as the
                // empty string and returns without searching.
                final String s = (currentSingle != null) ? U4.r_2.e1((CharSequence) currentSingle).toString() : null;
                final String s2 = (s != null) ? s : "";
                if (s2.length() == 0) {
                    return y4.s_2.a;
                }
                final Iterator iterator = this.options.iterator();
                Object next;
                while (true) {
                    final boolean hasNext = iterator.hasNext();
                    // next is reset to null before each test so that running off the end leaves
                    // null, which the code below reads as no match.
                    next = null;
                    if (!hasNext) {
                        break;
                    }
                    next = iterator.next();
                    if (Intrinsics.a(((OptionItem) next).value, s2)) {
                        break;
                    }
                }
                final OptionItem optionItem = (OptionItem) next;
                String s3 = s2;
                if (optionItem != null) {
                    // A found option's text from ViewHelper.optionText replaces the raw value;
                    // otherwise s3 keeps the value itself.
                    s3 = ViewHelper.optionText(optionItem);
                }
                return com.bumptech.glide.c_2.H(s3);
            }
            case 1: {
                final String currentSingle2 = this.item.currentSingle;
                final String s4 = (currentSingle2 != null) ? U4.r_2.e1((CharSequence) currentSingle2).toString() : null;
                final String s5 = (s4 != null) ? s4 : "";
                if (s5.length() == 0) {
                    return y4.s_2.a;
                }
                final Iterator iterator2 = this.options.iterator();
                Object next2;
                while (true) {
                    final boolean hasNext2 = iterator2.hasNext();
                    next2 = null;
                    if (!hasNext2) {
                        break;
                    }
                    next2 = iterator2.next();
                    if (Intrinsics.a(((OptionItem) next2).value, s5)) {
                        break;
                    }
                }
                final OptionItem optionItem2 = (OptionItem) next2;
                String s6 = s5;
                if (optionItem2 != null) {
                    s6 = ViewHelper.optionText(optionItem2);
                }
                return com.bumptech.glide.c_2.H(s6);
            }
            default: {
                final Iterable<String> currentMulti = this.item.currentMulti;
                final ArrayList<Object> list = new ArrayList<Object>(y4.m_2.a0(currentMulti, 10));
                // Each entry is looked up on its own, so the output keeps the length and order of
                // currentMulti: if optionText gives "Red" for the option whose value is "r",
                // entries ["r", "x"] give ["Red", "x"]. The cost grows as entries times options.
                for (final String s7 : currentMulti) {
                    final Iterator iterator4 = this.options.iterator();
                    Object next3;
                    while (true) {
                        final boolean hasNext3 = iterator4.hasNext();
                        next3 = null;
                        if (!hasNext3) {
                            break;
                        }
                        next3 = iterator4.next();
                        if (Intrinsics.a(((OptionItem) next3).value, s7)) {
                            break;
                        }
                    }
                    final OptionItem optionItem3 = (OptionItem) next3;
                    String s8 = s7;
                    if (optionItem3 != null) {
                        s8 = ViewHelper.optionText(optionItem3);
                    }
                    list.add(s8);
                }
                return list;
            }
        }
    }
}
