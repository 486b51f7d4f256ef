/*
 * Deferred action for a credential sheet, run through invoke. The constructor chosen fixes kind by
 * its argument order. Sheet, entry, slot gives kind 0, which shows the entry as the sheet's model,
 * with the slot as back target, and re-renders. Sheet, slot, entry gives kind 1, which reads the
 * stored secret for the entry and checks it against the slot's declarations. Only when
 * validateInput returns false does it bind the credential to the slot, rebuild the activity
 * content and close the sheet.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CredentialTask implements Function0 {
    public final int kind;
    public final CredentialSheet target;
    public final Slot info;
    public final CredentialEntry credential;

    public CredentialTask(CredentialSheet target, CredentialEntry credential, Slot info) {
        this.kind = 0;
        this.target = target;
        this.credential = credential;
        this.info = info;
    }

    public CredentialTask(CredentialSheet target, Slot info, CredentialEntry credential) {
        this.kind = 1;
        com.google.gson.Gson json = CredentialStore.json;
        this.target = target;
        this.info = info;
        this.credential = credential;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        CredentialSheet sheet = this.target;
        CredentialEntry cred = this.credential;
        Slot info = this.info;
        switch (this.kind) {
            case 0:
                sheet.model = new CredentialEntryItem(cred);
                sheet.backTarget = new SlotHolder(info);
                sheet.render();
                return unit;
            default:
                com.google.gson.Gson json = CredentialStore.json;
                List decls = com.bumptech.glide.c_2.H(info.declaration);
                String secret = CredentialStore.readSecret(cred.getCredId());
                // A missing secret is passed as an empty string, so validateInput never receives
                // null. If validateInput returns true, the sheet stays open and nothing is stored.
                if (!sheet.validateInput(secret == null ? "" : secret, decls)) {
                    String slotKey = info.declaration.id;
                    String credentialId = cred.getCredId();
                    // The binding is keyed by the slot's bundle id and the declaration's id, and
                    // it stores the credential's id.
                    CredentialStore.bindCredential(info.bundleId, slotKey, credentialId);
                    sheet.activity.buildContent();
                    sheet.dismiss();
                }
                return unit;
        }
    }
}
