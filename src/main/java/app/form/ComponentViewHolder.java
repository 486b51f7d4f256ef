/*
 * Pairs a form row's generated binding with the adapter that owns it, and passes the binding's
 * root view to the superclass constructor.
 */
package app.form;

import formconfig.databinding.FormItemBinding;

/** View holder for one form field row. */
public final class ComponentViewHolder extends h0.f0_2 {
    public final FormItemAdapter owner;
    public final FormItemBinding binding;

    public ComponentViewHolder(FormItemAdapter formItemAdapter, FormItemBinding formItemBinding) {
        super(formItemBinding.root);
        this.owner = formItemAdapter;
        this.binding = formItemBinding;
    }
}
