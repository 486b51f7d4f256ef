/*
 * Returns a value read from an EditorSessionState when invoked, chosen by kind. Most kinds pass
 * currentSingle to com.bumptech.glide.c_2.H, kinds 4 and 5 return currentMulti unchanged, and kind
 * 1 works on imageValues.
 */
package app.ui;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class SettingSupplier implements Function0 {
    public final int kind;
    public final EditorSessionState model;

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                // Kind 0 substitutes "#FFFFFF" for a null currentSingle; kinds 2, 3, 6, 7 and any
                // other value substitute "" instead.
                String colorStr = model.currentSingle;
                return com.bumptech.glide.c_2.H(colorStr == null ? "#FFFFFF" : colorStr);
            }
            case 1: {
                // An empty imageValues returns EmptyList directly, without calling c_2.H;
                // otherwise imageValues goes to y4.k_2.s0 with a "," argument, and the result goes
                // to c_2.H.
                if (model.imageValues.isEmpty()) {
                    return EmptyList.INSTANCE;
                }
                return com.bumptech.glide.c_2.H(y4.k_2.s0(model.imageValues, ",", null, null, null, 62));
            }
            case 2: {
                String colorStr = model.currentSingle;
                return com.bumptech.glide.c_2.H(colorStr == null ? "" : colorStr);
            }
            case 3: {
                String colorStr = model.currentSingle;
                return com.bumptech.glide.c_2.H(colorStr == null ? "" : colorStr);
            }
            case 4: {
                return model.currentMulti;
            }
            case 5: {
                return model.currentMulti;
            }
            case 6: {
                String colorStr = model.currentSingle;
                return com.bumptech.glide.c_2.H(colorStr == null ? "" : colorStr);
            }
            case 7: {
                String colorStr = model.currentSingle;
                return com.bumptech.glide.c_2.H(colorStr == null ? "" : colorStr);
            }
            default: {
                String colorStr = model.currentSingle;
                return com.bumptech.glide.c_2.H(colorStr == null ? "" : colorStr);
            }
        }
    }

    public SettingSupplier(EditorSessionState editorSessionState, int i) {
        this.kind = i;
        this.model = editorSessionState;
    }
}
