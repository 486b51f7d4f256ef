/*
 * Shared click handler for TemplateInstallActivity buttons, where kind picks the action: 0 to 2
 * dismiss the card, 0 only when viewMode is not INSTALLING; 3, 4 and 6 save a draft and open the
 * "widgets" page; 5 submits the prompt; every other kind calls onNotificationDecision(false).
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class TemplateClickListener implements View.OnClickListener {
    public final int kind;
    public final TemplateInstallActivity activity;

    public TemplateClickListener(TemplateInstallActivity templateInstallActivity, int kind) {
        this.kind = kind;
        this.activity = templateInstallActivity;
    }

    @Override
    public final void onClick(View view) {
        boolean boolean_1;
        InstallPhase artifact;
        // The draft flag starts true, and kinds 3, 4 and 6 clear it unless installMode is NEW,
        // e.g. installMode INSTALLING leads to saveDraft(template, false).
        boolean_1 = true;
        artifact = InstallPhase.NEW;
        TemplateInstallActivity template = this.activity;
        switch (this.kind) {
            case 0:
                // While viewMode is INSTALLING a tap does nothing, so this button cannot dismiss
                // the card in that phase.
                if (template.viewMode != InstallPhase.INSTALLING) {
                    template.dismissCard();
                }
                break;
            case 1:
                template.dismissCard();
                break;
            case 2:
                template.dismissCard();
                break;
            case 3:
                if (template.installMode != artifact) {
                    boolean_1 = false;
                }
                ReplicaManager.saveDraft(template, boolean_1);
                AppServices.openPage(AppServices.INSTANCE, template, "widgets", 4);
                break;
            case 4:
                if (template.installMode != artifact) {
                    boolean_1 = false;
                }
                ReplicaManager.saveDraft(template, boolean_1);
                AppServices.openPage(AppServices.INSTANCE, template, "widgets", 4);
                break;
            case 5:
                template.submitPrompt();
                break;
            case 6:
                if (template.installMode != artifact) {
                    boolean_1 = false;
                }
                ReplicaManager.saveDraft(template, boolean_1);
                AppServices.openPage(AppServices.INSTANCE, template, "widgets", 4);
                break;
            default:
                template.onNotificationDecision(false);
                break;
        }
    }
}
