package app.form;

/** Called with the row a tap on a form item applies to (FormItemAdapter.onItemChange, onItemAction). */
public interface ItemCallback {
    void invoke(FieldRequest item);
}
