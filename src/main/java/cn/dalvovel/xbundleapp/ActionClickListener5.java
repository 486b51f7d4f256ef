/*
 * Handles clicks for a CredentialSheet. Kind 0 steps back by restoring the sheet's model from
 * backTarget, clearing backTarget and re-rendering; every other kind dismisses the sheet.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;

public final class ActionClickListener5 implements View.OnClickListener {
    public final int kind;
    public final CredentialSheet owner;

    public ActionClickListener5(CredentialSheet credentialSheet, int kind) {
        this.kind = kind;
        this.owner = credentialSheet;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                CredentialSheet credentialSheet = this.owner;
                ThemeColors themeSettings = credentialSheet.backTarget;
                // With no backTarget there is nothing to return to, and the click does nothing.
                // Clearing backTarget before render makes a second back click a no-op until a new
                // target is set.
                if (themeSettings != null) {
                    credentialSheet.model = themeSettings;
                    credentialSheet.backTarget = null;
                    credentialSheet.render();
                    return;
                }
                return;
            case 1:
                this.owner.dismiss();
                return;
            default:
                this.owner.dismiss();
                return;
        }
    }
}
