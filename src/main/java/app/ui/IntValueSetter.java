package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Adapts an Int callback to write into a TimePickerView: kind 0 sets selectedHour, and any other
 * kind sets selectedMinute. A change passes the full hour and minute pair to
 * onTimeChangedListener, and an unchanged value does nothing. Always returns Unit.
 */
public final class IntValueSetter implements Function1 {
    public final int kind;
    public final TimePickerView picker;

    public IntValueSetter(TimePickerView timePickerView, int i) {
        this.kind = i;
        this.picker = timePickerView;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                int intValue = ((Integer) obj).intValue();
                TimePickerView timePickerView = this.picker;
                // For example, with hour 9 and minute 30, invoking with 14 sets the hour to 14 and
                // notifies (14, 30). Invoking with 14 again does nothing.
                if (timePickerView.selectedHour != intValue) {
                    timePickerView.selectedHour = intValue;
                    Function2<? super Integer, ? super Integer, Unit> function2 = timePickerView.onTimeChangedListener;
                    if (function2 != null) {
                        function2.invoke(Integer.valueOf(intValue), Integer.valueOf(timePickerView.selectedMinute));
                    }
                }
                return Unit.INSTANCE;
            default:
                int intValue2 = ((Integer) obj).intValue();
                TimePickerView timePickerView2 = this.picker;
                if (timePickerView2.selectedMinute != intValue2) {
                    timePickerView2.selectedMinute = intValue2;
                    Function2<? super Integer, ? super Integer, Unit> function22 = timePickerView2.onTimeChangedListener;
                    if (function22 != null) {
                        // The notification always passes the hour first, so the pair keeps the
                        // same order whichever part changed.
                        function22.invoke(Integer.valueOf(timePickerView2.selectedHour), Integer.valueOf(intValue2));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
