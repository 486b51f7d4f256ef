package app.form;

import android.view.View;

/** Passes a click on a field to the adapter unless either flag blocks it. */
public final class DisabledFieldClickListener implements View.OnClickListener {
    public final boolean readOnly;
    public final boolean enabledOnly;
    public final FormItemAdapter owner;
    public final FieldRequest option;

    /**
     * The argument order is enabledOnly, then readOnly, the reverse of the field declarations.
     */
    public DisabledFieldClickListener(boolean enabledOnly, boolean readOnly, FormItemAdapter owner, FieldRequest field) {
        this.enabledOnly = enabledOnly;
        this.readOnly = readOnly;
        this.owner = owner;
        this.option = field;
    }

    @Override
    public final void onClick(View v) {
        // Only a field with both flags false reaches onItemChange.
        if (!enabledOnly && !readOnly) {
            owner.onItemChange.invoke(option);
        }
    }
}
