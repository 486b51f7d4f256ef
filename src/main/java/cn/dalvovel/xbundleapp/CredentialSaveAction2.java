package cn.dalvovel.xbundleapp;

import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-credential actions of the credential sheet for one slot (null for a free credential):
 * kind 0 saves the form (type chip, label, secret, hosts) as a new credential and binds it to the
 * slot; kind 1 opens that form from the slot's sheet; built slot first, it unbinds the slot. A new
 * credential is subject to the free users' credential count (WidgetQuotas "credentials").
 */
public final class CredentialSaveAction2 implements L4.a_2 {
    public final int kind;
    public final CredentialSheet sheet;
    public final Slot slot;

    public CredentialSaveAction2(CredentialSheet sheet, Slot slot, int kind) {
        this.kind = kind;
        this.sheet = sheet;
        this.slot = slot;
    }

    public CredentialSaveAction2(Slot slot, CredentialSheet sheet) {
        this.kind = 2;
        this.sheet = sheet;
        this.slot = slot;
    }

    @Override
    public final Object a() {
        XBCredentialsActivity activity = sheet.activity;
        switch (kind) {
            case 0: {
                String secret = fieldText("secret");
                // Empty input saves nothing and keeps the sheet open.
                if (secret.length() == 0) {
                    return kotlin.Unit.INSTANCE;
                }
                if (slot != null && sheet.validateInput(secret, com.bumptech.glide.c_2.H(slot.declaration))) {
                    return kotlin.Unit.INSTANCE;
                }
                if (!mayAdd(activity)) {
                    return kotlin.Unit.INSTANCE;
                }
                String type = sheet.selectedType;
                String label = fieldText("label");
                if (label.length() == 0) {
                    label = activity.kindLabel(type);
                }
                // Hosts are separated by commas or white space; each is normalized as in a
                // bundle's manifest, and blanks are dropped.
                List<String> hosts = new ArrayList<>();
                for (String part : fieldText("hosts").split("[,\\s]+")) {
                    String host = HostManifest.INSTANCE.normalizeHost(part);
                    if (host.length() != 0 && !hosts.contains(host)) {
                        hosts.add(host);
                    }
                }
                CredentialEntry entry = CredentialStore.createEntry(type, label, hosts, secret,
                        slot != null ? slot.declaration.preset : null, null);
                if (slot != null) {
                    CredentialStore.bindCredential(slot.bundleId, slot.declaration.id, entry.getCredId());
                }
                activity.buildContent();
                sheet.dismiss();
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                if (!mayAdd(activity)) {
                    return kotlin.Unit.INSTANCE;
                }
                // Back on the form returns to the slot's sheet.
                sheet.backTarget = sheet.model;
                sheet.model = new SettingsHolder(slot);
                sheet.defaultsApplied = false;
                sheet.render();
                return kotlin.Unit.INSTANCE;
            }
            default: {
                CredentialStore.unbindCredential(slot.bundleId, slot.declaration.id);
                activity.buildContent();
                sheet.dismiss();
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    private String fieldText(String key) {
        EditText input = (EditText) sheet.fieldViews.get(key);
        return input == null || input.getText() == null ? "" : input.getText().toString().trim();
    }

    /**
     * A free user below the credential limit may add one; otherwise the paywall opens.
     */
    private static boolean mayAdd(XBCredentialsActivity activity) {
        int used = CredentialStore.listEntries().size();
        if (WidgetQuotas.isBelowLimit("credentials", used, AppHelper.isPro(activity))) {
            return true;
        }
        Log.d("XBPRO", "gate credentials used=" + used);
        AppHelper.openPaywall(AppHelper.INSTANCE, activity, "credentials", 4);
        return false;
    }
}
