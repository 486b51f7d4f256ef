package listeners;

import android.widget.CompoundButton;
import kotlin.jvm.functions.Function1;

/**
 * Hands a switch's new checked state to a listener (kind 1: the inline switch's value callback).
 */
public final class CheckedChangeAdapter implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Function1 listener;

    public CheckedChangeAdapter(int kind, Function1 listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.listener.invoke(isChecked);
    }
}
