/*
 * Mode 0 takes a number with its text, mode 1 a list of values with a display text, and any other
 * mode a value string with a separate display string. Each mode writes runtimeValue and
 * displayValue on the FieldRequest, then calls valueUpdater.update with the field key. That call
 * receives the same value object and text, so field and adapter carry matching data.
 */
package app.form;

import java.util.List;

import formconfig.model.MultiValue;
import formconfig.model.SingleValue;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** Stores a picked value and its display text on a field and reports it to the adapter. */
public final class FormValueCallback implements Function2 {
    public final int mode;
    public final FieldRequest option;
    public final FormItemAdapter owner;

    public FormValueCallback(FieldRequest option, FormItemAdapter owner, int mode) {
        this.mode = mode;
        this.option = option;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object n, Object obj) {
        switch (mode) {
            case 0: {
                Double n6 = (Double) n;
                // The number is only checked for null; the stored value is the text. For example,
                // 2.0 with text "2" is saved as SingleValue("2").
                n6.getClass();
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "valueText");
                option.displayValue = str;
                SingleValue value = new SingleValue(str);
                option.runtimeValue = value;
                owner.valueUpdater.update(option.key, value, str);
                return Unit.INSTANCE;
            }
            case 1: {
                List list = (List) n;
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(list, "values");
                MultiValue multiValue = new MultiValue(list);
                // Several picked values become one MultiValue, while the display text stays a
                // single string chosen by the caller.
                option.runtimeValue = multiValue;
                option.displayValue = str;
                owner.valueUpdater.update(option.key, multiValue, str);
                return Unit.INSTANCE;
            }
            default: {
                String str2 = (String) n;
                String str3 = (String) obj;
                Intrinsics.checkNotNullParameter(str2, "value");
                Intrinsics.checkNotNullParameter(str3, "display");
                SingleValue value2 = new SingleValue(str2);
                option.runtimeValue = value2;
                option.displayValue = str3;
                owner.valueUpdater.update(option.key, value2, str3);
                return Unit.INSTANCE;
            }
        }
    }
}
