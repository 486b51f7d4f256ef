/*
 * Function2 callback reused by four pickers and chosen by index: 0 is a time picker, 1
 * multi-select, 2 a single value, and 3 or any other index a slider. Each branch stores its result
 * in the shared EditorSessionState and then calls refreshState on the form view.
 */
package app.ui;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import java.util.List;
import java.util.Locale;

/**
 * 选择器值变化监听器（通用 Function2）—— 按 index 分支处理时间、多选、单值与数值滑块
 */
public final class ValueChangeListener implements Function2 {
    public final int index;
    public final EditorSessionState state;
    public final FormEditorView notifier;

    public ValueChangeListener(EditorSessionState state, FormEditorView notifier, int index) {
        this.index = index;
        this.state = state;
        this.notifier = notifier;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (index) {
            case 0:
                // time: hour, minute
                int hour = (Integer) arg0;
                int minute = (Integer) arg1;
                // Example: hour 9, minute 5 gives "09:05". Locale.US keeps the digits ASCII, and a
                // value above 99 is printed in full rather than cut.
                String time = String.format(Locale.US, "%02d:%02d", new Object[]{hour, minute});
                state.currentSingle = time;
                notifier.refreshState();
                return Unit.INSTANCE;
            case 1:
                // multi: selected values
                List selectedValues = (List) arg0;
                // Stores the list reference as received, so later changes to that list show up in
                // the state.
                state.currentMulti = selectedValues;
                notifier.refreshState();
                return Unit.INSTANCE;
            case 2:
                // single value; the second argument is ignored
                String value = (String) arg0;
                state.currentSingle = value;
                notifier.refreshState();
                return Unit.INSTANCE;
            case 3:
            default:
                // slider: value(Double), valueText(String)
                String sliderText = (String) arg1;
                // The slider's numeric arg0 is never read, so currentSingle holds exactly the text
                // the slider supplied.
                state.currentSingle = sliderText;
                notifier.refreshState();
                return Unit.INSTANCE;
        }
    }
}
