/*
 * Supplies a field's current value on demand from a shared EditorSessionState, either as the
 * multi-value list or as the single value handed to H.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class LabelSupplier implements Function0 {
    public final int mode;
    public final EditorSessionState state;
    public final boolean useList;

    /**
     * This constructor always picks mode 2; the other takes the mode as its last argument, with
     * useList first.
     */
    public LabelSupplier(final EditorSessionState editorSessionState, final boolean useList) {
        this.mode = 2;
        this.state = editorSessionState;
        this.useList = useList;
    }

    public LabelSupplier(final boolean useList, final EditorSessionState state, final int mode) {
        this.mode = mode;
        this.useList = useList;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                // Modes 0 and 1 behave alike: a list field returns currentMulti as it is,
                // otherwise a null currentSingle becomes an empty string before H.
                if (this.useList) {
                    return this.state.currentMulti;
                }
                final String currentSingle = this.state.currentSingle;
                return com.bumptech.glide.c_2.H((currentSingle != null) ? currentSingle : "");
            }
            case 1: {
                if (this.useList) {
                    return this.state.currentMulti;
                }
                final String currentSingle2 = this.state.currentSingle;
                return com.bumptech.glide.c_2.H((currentSingle2 != null) ? currentSingle2 : "");
            }
            default: {
                final String currentSingle3 = this.state.currentSingle;
                // In mode 2 useList is not a list switch but the fallback text: with no single
                // value the result is built from "true" or "false".
                final String s = (currentSingle3 != null) ? currentSingle3 : (this.useList ? "true" : "false");
                return com.bumptech.glide.c_2.H(s);
            }
        }
    }
}
