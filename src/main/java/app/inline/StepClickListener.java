package app.inline;

import android.view.View;

/**
 * Click handler for the stepper's buttons. Every action first calls {@code onToggleFocus()};
 * action 0 then decrements and action 1 increments the current value.
 */
public final class StepClickListener implements View.OnClickListener {

    /**
     * 0 means minus, 1 means plus, and any other value only calls onToggleFocus().
     */
    public final int action;
    public final NumberStepperView stepper;

    public StepClickListener(NumberStepperView stepper, int action) {
        this.action = action;
        this.stepper = stepper;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // minus: current - step, clamped to >= min if present.
                stepper.onToggleFocus();
                NumberStepperConfig minusSpec = stepper.spec;
                // With no spec the value is left as it is, but focus has already been toggled.
                if (minusSpec != null) {
                    // Example: current 0.5, step 1, min 0 gives -0.5, which is clamped to 0. Only
                    // min is checked here, so a value above max stays above it.
                    double next = stepper.currentValue() - minusSpec.step;
                    Double min = minusSpec.min;
                    if (min != null && next < min.doubleValue()) {
                        next = min.doubleValue();
                    }
                    stepper.setValue(next);
                }
                break;
            case 1:
                // plus: current + step, clamped to <= max if present.
                stepper.onToggleFocus();
                NumberStepperConfig plusSpec = stepper.spec;
                if (plusSpec != null) {
                    // Example: current 9.5, step 1, max 10 gives 10.5, which is clamped to 10.
                    double next = stepper.currentValue() + plusSpec.step;
                    Double max = plusSpec.max;
                    if (max != null && next > max.doubleValue()) {
                        next = max.doubleValue();
                    }
                    stepper.setValue(next);
                }
                break;
            case 2:
                stepper.onToggleFocus();
                break;
            default:
                stepper.onToggleFocus();
                break;
        }
    }
}
