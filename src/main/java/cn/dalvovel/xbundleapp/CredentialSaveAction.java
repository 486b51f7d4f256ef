/*
 * Acts as the callback of a credential sheet, where kind chooses between saving the typed secret
 * and switching the sheet to one entry's detail. A save reads the "secret" field, passes it
 * through e1 and skips an empty result. For a jwt-assertion entry whose preset's first secret
 * field has the google-sa-json format, the text is parsed as a service account, and its holder and
 * state are stored together with the entry's fields. Any other secret is checked by validateInput
 * against declarations found for the credential's bindings, then stored alone. After a save, the
 * credentials activity rebuilds its content and the sheet is dismissed.
 */
package cn.dalvovel.xbundleapp;

import android.text.Editable;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CredentialSaveAction implements L4.a_2 {
   public final int kind;
   public final CredentialSheet screen;
   public final CredentialEntry entry;

   public CredentialSaveAction(CredentialSheet screen, CredentialEntry entry, int kind) {
      this.kind = kind;
      this.screen = screen;
      this.entry = entry;
   }

   @Override
   public final Object a() {
      kotlin.Unit unit = x4.u_2.a;
      CredentialSheet screen = this.screen;
      CredentialEntry entry = this.entry;
      switch(this.kind) {
      case 0: {
         // save the secret typed into the sheet
         EditText input = (EditText)screen.fieldViews.get("secret");
         Editable editable;
         String raw;
         // A missing field, text or string becomes the empty string, which then skips the save
         // entirely.
         if (input == null || (editable = input.getText()) == null || (raw = editable.toString()) == null) {
            raw = "";
         }

         String secret = U4.r_2.e1(raw).toString();
         if (secret.length() != 0) {
            String presetId;
            CredentialPreset preset;
            CredentialPresetField secretField;
            // Only the first preset field flagged secret is considered; an entry that is not
            // jwt-assertion, or whose preset is missing or unknown, leaves secretField null and
            // takes the plain path.
            if (M4.j_2.a(entry.getType(), "jwt-assertion") && (presetId = entry.getPreset()) != null
                    && (preset = PresetRegistry.getPreset(presetId)) != null) {
               secretField = null;
               Iterator iterator = preset.fields.iterator();
               while(iterator.hasNext()) {
                  CredentialPresetField field = (CredentialPresetField)iterator.next();
                  if (field.secret) {
                     secretField = field;
                     break;
                  }
               }
            } else {
               secretField = null;
            }

            if (M4.j_2.a(secretField != null ? secretField.format : null, "google-sa-json")) {
               formconfig.view.SyncClient account = ServiceAccountTokenProvider.parseServiceAccount(secret);
               // When the text does not parse as a service account, an error is shown and the
               // method returns without saving or closing the sheet.
               if (account == null) {
                  XBCredentialsActivity activity = screen.activity;
                  ExpiryBase.showMessage(activity, StringResources.get(activity, "cred.notServiceAccount"), MessageLevel.ERROR);
                  return unit;
               }

               String credId = entry.getCredId();
               Map<String, String> fields = entry.getFields();
               // A null field map is replaced by y4.t_2.a before being combined with the account's
               // state.
               LinkedHashMap merged = y4.w_2.K0(fields == null ? y4.t_2.a : fields, (Map)account.state);
               CredentialStore.updateCredential(credId, (String)account.holder, merged);
            } else {
               ArrayList bindings = CredentialStore.bindingsFor(entry.getCredId());
               ArrayList declarations = new ArrayList<>();
               for (x4.f_2 pair : (ArrayList<x4.f_2>)bindings) {
                  String name = (String)pair.a;
                  String value = (String)pair.b;
                  CredentialDecl declaration = BundleDeclarations.findDeclaration(name, value);
                  if (declaration != null) {
                     declarations.add(declaration);
                  }
               }

               // When validateInput returns true, the save stops and the sheet stays open.
               if (screen.validateInput(secret, declarations)) {
                  return unit;
               }

               // The plain path stores the secret with null fields, unlike the service-account
               // path, which passes the combined map.
               CredentialStore.updateCredential(entry.getCredId(), secret, null);
            }

            screen.activity.buildContent();
            screen.dismiss();
         }

         return unit;
      }
      default: {
         // The other kind points the sheet at this entry, records the list item as its back target
         // and re-renders.
         CredentialEntryItem item = new CredentialEntryItem(entry);
         CredentialItem listItem = new CredentialItem(entry);
         screen.model = item;
         screen.backTarget = listItem;
         screen.render();
         return unit;
      }
      }
   }
}
