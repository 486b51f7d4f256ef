/*
 * Calls run() on its ActionTarget for every click; both kind branches do the same, so kind does
 * not change the result.
 */
package app.ui;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final ActionTarget action;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                action.run();
                return;
            }
            default: {
                action.run();
                return;
            }
        }
    }

    public ActionClickListener2(ActionTarget actionTask, int i) {
        this.kind = i;
        this.action = actionTask;
    }
}
