package app.form;

import formconfig.model.SingleValue;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Callback of an inline editor of FormItemAdapter; kind selects the body. Kind 3: a progress
 * slider moved (value, text): the row keeps the text as its value and display, without telling
 * the adapter, which hears of it when the slider is released.
 */
public final class ItemClickHandler implements Function2 {
    public final int kind;
    public final Object target;

    public ItemClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value, Object text) {
        switch (kind) {
            case 3: {
                FieldRequest item = (FieldRequest) target;
                String str = (String) text;
                item.displayValue = str;
                item.runtimeValue = new SingleValue(str);
                return Unit.INSTANCE;
            }
            default:
                return Unit.INSTANCE;
        }
    }
}
