/*
 * Routes key events to one of four targets, picked by classId. 0 submits an AiBoardView on Enter,
 * 1 runs ModeSwitchAction.a on Back, 2 calls TemplateInstallActivity.submitInput on Enter, and any
 * other value dismisses a CredentialSheet on Back. Each action fires on key up only, and target
 * must be of the type that its classId casts to.
 */
package cn.dalvovel.xbundleapp;

import android.view.KeyEvent;
import android.view.View;

public final class KeyEventListener implements View.OnKeyListener {
    public final int classId;
    public final Object target;

    public KeyEventListener(int i, Object obj) {
        this.classId = i;
        this.target = obj;
    }

    // Key code 66 is Enter, 4 is Back; action 1 is key up
    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean handled = false;
        Object target = this.target;
        switch (this.classId) {
            // Cases 0, 1 and 2 return true for both the down and the up event of their key, so
            // neither reaches other handlers; the default case consumes only the up event.
            case 0:
                if (i == 66) {
                    if (keyEvent.getAction() == 1) {
                        ((AiBoardView) target).submit();
                    }
                    handled = true;
                }
                return handled;
            case 1:
                if (i == 4 && keyEvent.getAction() == 1) {
                    ((ModeSwitchAction) target).a();
                } else if (i != 4) {
                    return handled;
                }
                return true;
            case 2:
                if (i == 66) {
                    if (keyEvent.getAction() == 1) {
                        ((TemplateInstallActivity) target).submitInput();
                    }
                    handled = true;
                }
                return handled;
            default:
                if (i == 4 && keyEvent.getAction() == 1) {
                    ((CredentialSheet) target).dismiss();
                    handled = true;
                }
                return handled;
        }
    }
}
