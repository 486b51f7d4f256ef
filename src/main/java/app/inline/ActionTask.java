/*
 * Packages one of three deferred actions as a no-argument callback. The constructor stores six
 * untyped slots plus a kind, and invoke casts those slots according to the kind. Kind 0 applies a
 * radio selection, and kind 1 passes all six slots to WidgetHelpers.dismissOverlay. Any other kind
 * reads the credential sheet's inputs, may unpack a service-account secret, stores a new
 * credential entry and binds it to a slot. What each slot means depends on kind, so callers must
 * pass the objects in the order invoke casts them.
 */
package app.inline;

import formconfig.model.OptionItem;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import cn.dalvovel.xbundleapp.CredentialDecl;
import cn.dalvovel.xbundleapp.CredentialPreset;
import cn.dalvovel.xbundleapp.CredentialPresetField;
import cn.dalvovel.xbundleapp.CredentialSheet;
import cn.dalvovel.xbundleapp.CredentialStore;
import cn.dalvovel.xbundleapp.ExpiryBase;
import cn.dalvovel.xbundleapp.MessageLevel;
import cn.dalvovel.xbundleapp.ServiceAccountTokenProvider;
import cn.dalvovel.xbundleapp.Slot;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.WidgetHelpers;
import cn.dalvovel.xbundleapp.XBCredentialsActivity;

import kotlin.text.StringsKt;
import kotlin.Unit;
import formconfig.view.SyncClient;
import M4.m_2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActionTask implements Function0 {
    /**
     * Selects the branch in invoke; every value other than 0 and 1 runs the credential-saving
     * branch.
     */
    public final int kind;
    public final Object subject;
    public final Object ref;
    public final Object item;
    public final Object helper;
    public final Object callback;
    public final Object extra;

    public ActionTask(Object subject, Object ref, Object item, Object helper, Object callback, Object extra, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.ref = ref;
        this.item = item;
        this.helper = helper;
        this.callback = callback;
        this.extra = extra;
    }

    @Override // functions.Callback
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                RadioInlineSelectorConfig radioInlineSelectorConfig = (RadioInlineSelectorConfig) this.subject;
                // A disabled selector ignores the pick: nothing is stored, rebound or reported.
                if (radioInlineSelectorConfig.enabled) {
                    OptionItem optionItem = (OptionItem) this.item;
                    String str = optionItem.value;
                    ((ObjectRef) this.ref).element = str;
                    List items = radioInlineSelectorConfig.items;
                    Intrinsics.checkNotNullParameter(items, "items");
                    // Builds a new config with the same items, accent and enabled flag but the new
                    // selected value, then rebinds the view. The rebound view forwards later picks
                    // to the same callback with extra, and the direct call that follows reports
                    // this pick at once.
                    RadioInlineSelectorConfig radioInlineSelectorConfig2 = new RadioInlineSelectorConfig(items, str, radioInlineSelectorConfig.enabled, radioInlineSelectorConfig.accentColor);
                    ((SelectableListView) this.helper).bind(radioInlineSelectorConfig2,
                            value -> {
                                ((Function2) this.callback).invoke(value, (String) this.extra);
                                return Unit.INSTANCE;
                            });
                    ((Function2) this.callback).invoke(optionItem.value, (String) this.extra);
                }
                return Unit.INSTANCE;
            case 1:
                WidgetHelpers.dismissOverlay((m_2) this.subject, (M4.r_2) this.ref, (View) this.item, (FrameLayout) this.helper, (FrameLayout) this.callback, (FrameLayout) this.extra, null);
                return Unit.INSTANCE;
            default:
                CredentialSheet credentialSheet = (CredentialSheet) this.subject;
                // A missing secret view counts as empty. A blank or whitespace-only secret ends
                // the action without saving anything or showing a message.
                EditText editText = (EditText) credentialSheet.fieldViews.get("secret");
                Editable editable = editText != null ? editText.getText() : null;
                String secret = StringsKt.trim(editable != null ? editable.toString() : "").toString();
                if (secret.length() == 0) {
                    return Unit.INSTANCE;
                }
                // Collects each non-secret preset field under its own key, reading it from the
                // view registered under "jwt:" plus that key; secret fields are skipped here.
                HashMap map = new HashMap();
                CredentialPreset credentialPreset = (CredentialPreset) this.ref;
                for (CredentialPresetField credentialPresetField : (ArrayList<CredentialPresetField>) credentialPreset.fields) {
                    if (!credentialPresetField.secret) {
                        EditText editText2 = (EditText) credentialSheet.fieldViews.get("jwt:".concat(credentialPresetField.key));
                        Editable editable2 = editText2 != null ? editText2.getText() : null;
                        String value = StringsKt.trim(editable2 != null ? editable2.toString() : "").toString();
                        // every non-secret field is required
                        if (value.length() == 0) {
                            // Aborts without a message, and the values gathered so far are
                            // dropped.
                            return Unit.INSTANCE;
                        }
                        map.put(credentialPresetField.key, value);
                    }
                }
                // Only the "google-sa-json" format is unpacked. The parsed state is merged after
                // the field loop, so a parsed key overwrites a field value with the same key, and
                // the parsed holder replaces the raw secret.
                if (Intrinsics.areEqual(((CredentialPresetField) this.item).format, "google-sa-json")) {
                    SyncClient parsed = ServiceAccountTokenProvider.parseServiceAccount(secret);
                    if (parsed != null) {
                        map.putAll((Map) parsed.state);
                        secret = (String) parsed.holder;
                    } else {
                        // A secret that does not parse shows an error message and nothing is
                        // saved.
                        ExpiryBase.showMessage(credentialSheet.context, StringResources.get(credentialSheet.context, "cred.notServiceAccount"), MessageLevel.ERROR);
                        return Unit.INSTANCE;
                    }
                }
                Slot slot = (Slot) this.helper;
                Object hosts = slot.declaration.hosts;
                // Uses the declaration's hosts unless that list is empty, in which case it falls
                // back to the preset's default hosts.
                List hostList = (List) (((Collection) hosts).isEmpty() ? credentialPreset.defaultHosts : hosts);
                String strLocaleTag = XBCredentialsActivity.localeTag((XBCredentialsActivity) this.callback);
                CredentialDecl credentialDecl = slot.declaration;
                // Creates a "jwt-assertion" entry named in the activity's locale, with the hosts,
                // secret, extra and field map. Its id is then bound under the slot's bundle id and
                // the declaration id.
                CredentialStore.bindCredential(slot.bundleId, credentialDecl.id, CredentialStore.createEntry("jwt-assertion", credentialDecl.localize(strLocaleTag), hostList, secret, (String) this.extra, map).getCredId());
                // Rebuilds the activity content and then closes the sheet; both steps run only
                // after the credential has been bound.
                credentialSheet.activity.buildContent();
                credentialSheet.dismiss();
                return Unit.INSTANCE;
        }
    }
}
