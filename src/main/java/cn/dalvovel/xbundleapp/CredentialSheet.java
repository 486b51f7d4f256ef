/*
 * Builds and tears down a credential panel for XBCredentialsActivity: a vertical container of
 * views inside a card that slides over a scrim. render() clears the container and rebuilds it for
 * whichever of four model types is set. It can show a new-credential form for a slot declaration,
 * actions for a stored credential, binding choices for a slot, or a replace-secret form. Helper
 * methods create the styled titles, notes, inputs, buttons and menu rows and append them with
 * uniform spacing, while fieldViews and actionButton hold the live inputs and save button for the
 * click actions and text watchers. dismiss() undoes the open state and animates the card away, and
 * validateInput() checks a typed value against the prefix rules of credential declarations.
 */
package cn.dalvovel.xbundleapp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;
import kotlin.NoWhenBranchMatchedException;
import app.form.TaskRunnable;
import app.inline.ActionTask;
import kotlin.text.StringsKt;
import kotlin.Pair;
import app.ui.ClickDispatcher;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one panel's state across renders: the model picks the layout, and fieldViews, tabViews and
 * actionButton point into the views built by the most recent render() call.
 */
public final class CredentialSheet {
    /**
     * When non-null, render() puts a back row above everything else in the sheet.
     */
    public ThemeColors backTarget;
    /**
     * Maps an input key ("label", "secret", "hosts" or "jwt:" plus a preset field key) to its
     * EditText so save actions can read the typed values; emptied at the start of every render.
     */
    public final HashMap fieldViews = new HashMap<>();
    /**
     * Once true, the mode chips are not clickable and only the chip for selectedType stays at full
     * opacity.
     */
    public boolean tokenLocked;
    /**
     * Decides which layout render() builds; it must be a SettingsHolder, CredentialItem,
     * SlotHolder or CredentialEntryItem, otherwise render() throws.
     */
    public ThemeColors model;

    public final XBCredentialsActivity context;
    public final XBCredentialsActivity activity;
    /**
     * Unregistered by dismiss() when set, so a dismissed sheet no longer receives back events.
     */
    public BackCallbackAttachListener dismissCallback;
    /**
     * Makes the declaration's type and tab lock apply only on the first render of the
     * new-credential form, not again on later re-renders.
     */
    public boolean defaultsApplied;
    public FrameLayout root;
    public FrameLayout card;
    /**
     * card and scrim must be assigned before dismiss() runs, because dismiss() throws if either is
     * still null.
     */
    public FrameLayout scrim;
    public final LinearLayout container;
    public final boolean darkMode;
    /**
     * Restored onto the window by dismiss().
     */
    public int softInputMode;
    public TextView actionButton;
    /**
     * The credential mode whose chip is drawn as active; starts as "token" and may be replaced by
     * the declaration's type.
     */
    public String selectedType = "token";
    /**
     * Mode string to chip view, rebuilt each time the mode row is drawn.
     */
    public final HashMap tabViews = new HashMap<>();

    /**
     * Sets up the shared container with 16dp sides, 20dp top and 28dp bottom padding, plus the
     * system navigation bar height so the last row is not hidden behind it.
     */
    public CredentialSheet(XBCredentialsActivity context, ThemeColors model) {
        this.context = context;
        this.activity = context;
        this.darkMode = context.isDarkTheme();
        this.model = model;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int basePadding = context.dp(16);
        int topPadding = context.dp(20);
        int bottomPadding = context.dp(28);
        // getIdentifier returns 0 when the platform has no such dimension, so the height falls
        // back to 0 and only the 28dp bottom padding applies.
        int navBarHeightId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navBarHeight = navBarHeightId > 0 ? context.getResources().getDimensionPixelSize(navBarHeightId) : 0;
        linearLayout.setPadding(basePadding, topPadding, basePadding, bottomPadding + navBarHeight);
        this.container = linearLayout;
    }

    public final void render() {
        LinearLayout linearLayout = this.container;
        // Starting from an empty container, an empty field map and no save button keeps views from
        // an earlier layout from being read or enabled by the new one.
        linearLayout.removeAllViews();
        this.fieldViews.clear();
        this.actionButton = null;

        XBCredentialsActivity activity = this.activity;
        boolean darkMode = this.darkMode;
        XBCredentialsActivity activity2 = this.context;
        String textColor = darkMode ? "#F3F4F6" : "#0E1116";
        String textTertiary = darkMode ? "#8E939B" : "#6B7280";

        // The back row goes in with a zero top margin; as the first child it would get zero anyway
        // through addWithTopMargin.
        if (this.backTarget != null) {
            TextView textView = new TextView(activity);
            textView.setText(StringResources.get(activity, "cred.back"));
            textView.setTextSize(15.0f);
            textView.setTextColor(Color.parseColor(textTertiary));
            textView.setGravity(8388627);
            textView.setMinimumHeight(activity2.dp(32));
            textView.setClickable(true);
            textView.setOnClickListener(new ActionClickListener5(this, 0));
            addWithTopMargin(textView, 0);
        }

        ThemeColors themeColors = this.model;
        // New-credential branch for a slot declaration; jwt-assertion and oauth2 declarations get
        // dedicated layouts, and any other type (or a null settings) gets the generic
        // label/secret/hosts form.
        if (themeColors instanceof SettingsHolder) {
            Slot handle = ((SettingsHolder) themeColors).settings;
            if (handle != null && handle.declaration.type.equals("jwt-assertion")) {
                addSpaced(this, createTitle(StringResources.get(activity, "cred.newTitle")));
                String preset = handle.declaration.preset;
                CredentialPreset credentialPreset = preset != null ? PresetRegistry.getPreset(preset) : null;
                // The loop stops at the first preset field marked secret; the form below needs
                // exactly that one field as its multi-line secret input.
                CredentialPresetField secretField = null;
                if (credentialPreset != null) {
                    Iterator iterator = credentialPreset.fields.iterator();
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        if (((CredentialPresetField) next).secret) {
                            secretField = (CredentialPresetField) next;
                            break;
                        }
                    }
                }
                // The JWT form is built only when the preset exists, its algorithm is in
                // supportedAlgorithms and it has a secret field; in every other case the sheet
                // shows the unsupported note and a cancel button.
                if (credentialPreset != null && PresetRegistry.supportedAlgorithms.contains(credentialPreset.algorithm) && secretField != null) {
                    StringBuilder sb = new StringBuilder();
                    // The note reads type, algorithm and preset name joined by " · ", e.g.
                    // "jwt-assertion · RS256 · myPreset" for such a preset.
                    ViewUtils.appendFour(sb, credentialPreset.type, " · ", credentialPreset.algorithm, " · ");
                    sb.append(preset);
                    addSpaced(this, createNoteText(sb.toString()));

                    // Every non-secret preset field becomes its own single-line input, keyed
                    // "jwt:" plus the field key, so a field with key "iss" is stored under
                    // "jwt:iss".
                    ArrayList arrayList = new ArrayList();
                    for (Object obj : credentialPreset.fields) {
                        if (!((CredentialPresetField) obj).secret) {
                            arrayList.add(obj);
                        }
                    }
                    Iterator iterator2 = arrayList.iterator();
                    while (iterator2.hasNext()) {
                        CredentialPresetField credentialPresetField = (CredentialPresetField) iterator2.next();
                        addSpaced(this, createInputField("jwt:".concat(credentialPresetField.key), org.bouncycastle.jcajce.provider.digest.a_2.d(credentialPresetField.resolve(XBCredentialsActivity.localeTag(activity2), credentialPresetField.label), " · ", credentialPresetField.resolve(WidgetHelpers.resolveLocaleTag(activity2), credentialPresetField.placeholder)), null, false));
                    }
                    // The secret field's placeholder is shown as a separate note because the
                    // multi-line editor below has an empty hint.
                    addSpaced(this, createNoteText(secretField.resolve(XBCredentialsActivity.localeTag(activity2), secretField.placeholder)));

                    // The secret editor is built here and not through createInputField because it
                    // needs to be multi-line, monospace and 96dp tall; it is still registered
                    // under "secret" so the save action finds it.
                    EditText editText = new EditText(activity);
                    editText.setHint("");
                    editText.setHintTextColor(Color.parseColor(textTertiary));
                    editText.setTextSize(11.0f);
                    editText.setTypeface(Typeface.MONOSPACE);
                    editText.setTextColor(Color.parseColor(textColor));
                    editText.setGravity(8388659);
                    editText.setInputType(655361);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(10 * activity2.density);
                    gradientDrawable.setColor(Color.parseColor(darkMode ? "#0B0C0E" : "#F5F6F8"));
                    editText.setBackground(gradientDrawable);
                    editText.setPadding(activity2.dp(8), activity2.dp(10), activity2.dp(8), activity2.dp(10));
                    editText.setLayoutParams(new LinearLayout.LayoutParams(activity2.matchParent, activity2.dp(96)));
                    editText.addTextChangedListener(new InputValidationWatcher(this, 1));
                    fieldViews.put("secret", editText);
                    addSpaced(this, editText);

                    // The save button is stored in actionButton before setSaveEnabled(false),
                    // because setSaveEnabled only acts on the stored button; it starts disabled
                    // until the secret watcher enables it.
                    TextView primaryButton = createPrimaryButton(StringResources.get(activity, "cred.save"), new ActionTask(this, credentialPreset, secretField, handle, activity2, preset, 2));
                    this.actionButton = primaryButton;
                    setSaveEnabled(false);

                    addSpaced(this, primaryButton);
                    addSpaced(this, createCancelButton());
                } else {
                    addSpaced(this, createNoteText(StringResources.get(activity, "cred.presetUnsupported")));
                    addSpaced(this, createCancelButton());
                }
            } else if (handle != null && handle.declaration.type.equals("oauth2")) {
                addSpaced(this, createTitle(StringResources.get(activity, "cred.newTitle")));
                addSpaced(this, createNoteText(StringResources.get(activity, "cred.presetUnsupported")));
                addSpaced(this, createCancelButton());
            } else {
                // On first render only, a declaration's type becomes selectedType when it is one
                // of credentialModes (else "token") and the chips are locked; with no declaration
                // the chips stay free to click.
                if (!defaultsApplied) {
                    defaultsApplied = true;
                    if (handle != null) {
                        CredentialDecl declaration = handle.declaration;
                        if (declaration != null) {
                            List types = XBCredentialsActivity.credentialModes;
                            String type = declaration.type;
                            selectedType = !types.contains(type) ? "token" : type;
                            tokenLocked = true;
                        }
                    }
                }

                addSpaced(this, createTitle(StringResources.get(activity, "cred.newTitle")));

                LinearLayout linearLayout2 = new LinearLayout(activity);
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                tabViews.clear();
                int index = 0;
                // One chip per credential mode, each with weight 1 so they share the row width
                // evenly; every chip after the first gets an 8dp left gap.
                for (Object item : XBCredentialsActivity.credentialModes) {
                    String s = (String) item;
                    TextView textView2 = new TextView(activity);
                    textView2.setText(s);
                    textView2.setTextSize(13.0f);
                    textView2.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    textView2.setGravity(Gravity.CENTER);
                    // Locked chips get no click listener at all, and every chip but the selected
                    // one is dimmed to 40% opacity.
                    if (tokenLocked) {
                        textView2.setClickable(false);
                        if (!Intrinsics.areEqual(s, selectedType)) {
                            textView2.setAlpha(0.4f);
                        }
                    } else {
                        textView2.setClickable(true);
                        textView2.setOnClickListener(new ClickDispatcher(27, this, s));
                    }
                    styleChip(textView2, Intrinsics.areEqual(s, selectedType));
                    tabViews.put(s, textView2);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, activity2.dp(32), 1.0f);
                    if (index > 0) layoutParams.leftMargin = activity2.dp(8);
                    linearLayout2.addView(textView2, layoutParams);
                    index++;
                }
                addSpaced(this, linearLayout2);

                // The label input is prefilled with the declaration's name localized to the
                // current locale, or left empty without a declaration.
                String labelText = StringResources.get(activity, "cred.label");
                String labelValue = null;
                if (handle != null) {
                    CredentialDecl declaration2 = handle.declaration;
                    labelValue = declaration2 != null ? declaration2.localize(XBCredentialsActivity.localeTag(activity2)) : null;
                }
                addSpaced(this, createInputField("label", labelText, labelValue, false));

                // Uses key "secret", so createInputField attaches the watcher that drives the save
                // button's enabled state.
                addSpaced(this, createInputField("secret", StringResources.get(activity, "cred.secret"), null, true));

                String hostsText = StringResources.get(activity, "cred.hosts");
                String hostsValue = null;
                if (handle != null) {
                    CredentialDecl declaration3 = handle.declaration;
                    hostsValue = declaration3 != null ? y4.k_2.s0(declaration3.hosts, ", ", null, null, null, 62) : null;
                }
                addSpaced(this, createInputField("hosts", hostsText, hostsValue, false));

                // Like the JWT form, the button is stored before being disabled so setSaveEnabled
                // reaches it.
                TextView primaryButton2 = createPrimaryButton(StringResources.get(activity, "cred.save"), new CredentialSaveAction2(this, handle, 0));
                actionButton = primaryButton2;
                setSaveEnabled(false);

                addSpaced(this, primaryButton2);
                addSpaced(this, createCancelButton());
            }
        } else if (themeColors instanceof CredentialItem) {
            CredentialEntry entry = ((CredentialItem) themeColors).entry;
            addSpaced(this, createTitle(entry.getLabel()));

            // Whether a secret is stored for this credential id decides both the middle part of
            // the summary and the wording of the replace row.
            boolean hasSecretFile = CredentialStore.hasSecret(entry.getCredId());
            String kindLabel = activity2.kindLabel(entry.getType());

            StringBuilder sb2 = new StringBuilder();
            sb2.append(kindLabel);
            sb2.append(" · ");
            String secretText;
            if (hasSecretFile) {
                secretText = org.bouncycastle.jcajce.provider.digest.a_2.s("••••", entry.getMaskTail());
            } else {
                secretText = StringResources.get(activity, "cred.notFilled");
            }
            sb2.append(secretText);
            // The expired marker is added only when getInvalid() is Boolean.TRUE; a null or false
            // value adds nothing.
            sb2.append(Intrinsics.areEqual(entry.getInvalid(), Boolean.TRUE) ? " · ".concat(StringResources.get(activity, "cred.expired")) : "");
            addSpaced(this, createNoteText(sb2.toString()));

            // oauth2 credentials get a reconnect row only when their preset is an oauth2 preset
            // with an authorize URL and a non-empty client id; otherwise the unsupported note
            // takes its place.
            if (Intrinsics.areEqual(entry.getType(), "oauth2")) {
                String preset2 = entry.getPreset();
                CredentialPreset credentialPreset2 = preset2 != null ? PresetRegistry.getPreset(preset2) : null;
                if (credentialPreset2 == null || !credentialPreset2.type.equals("oauth2") || credentialPreset2.authorizeUrl == null) {
                    addSpaced(this, createNoteText(StringResources.get(activity, "cred.presetUnsupported")));
                } else if (credentialPreset2.clientId == null || credentialPreset2.clientId.length() == 0) {
                    addSpaced(this, createNoteText(StringResources.get(activity, "cred.presetUnsupported")));
                } else {
                    String reconnectText = StringResources.get(activity, "cred.reconnect");
                    LinearLayout menuRow = createMenuRow(Color.parseColor(textColor), new TaskRunnable(this, entry, credentialPreset2, 17), reconnectText);
                    addSpaced(this, menuRow);
                }
            } else {
                // Non-oauth2 credentials offer "replace" when a secret is stored and "fill secret"
                // when it is not.
                String replaceText = StringResources.get(activity, hasSecretFile ? "cred.replace" : "cred.fillSecret");
                LinearLayout menuRow2 = createMenuRow(Color.parseColor(textColor), new CredentialSaveAction(this, entry, 1), replaceText);
                addSpaced(this, menuRow2);
            }

            String deleteText = StringResources.get(activity, "cred.delete");
            // The delete row is drawn in the red danger color and appears for every stored
            // credential regardless of type.
            LinearLayout menuRow3 = createMenuRow(Color.parseColor(darkMode ? "#FF453A" : "#FF3B30"), new TaskRunnable(entry, this, activity2, 18), deleteText);
            addSpaced(this, menuRow3);

            addSpaced(this, createCancelButton());
        } else if (themeColors instanceof SlotHolder) {
            String accentColor = darkMode ? "#6FE8BE" : "#128F66";
            Slot handle = ((SlotHolder) themeColors).slot;
            String bundleTitle = handle.bundleTitle;
            String value = handle.declaration.localize(XBCredentialsActivity.localeTag(activity2));
            addSpaced(this, createTitle(bundleTitle + " · " + value));
            addSpaced(this, createNoteText(y4.k_2.s0(handle.declaration.hosts, ", ", null, null, null, 62)));

            // credId is the credential currently bound to this slot, or null; it marks the bound
            // candidate and decides whether the unbind row appears.
            CredentialEntry findEntry = CredentialStore.findEntry(handle.bundleId, handle.declaration.id);
            String credId = findEntry != null ? findEntry.getCredId() : null;
            CredentialEntry findEntry2 = CredentialStore.findEntry(handle.bundleId, handle.declaration.id);
            // findEntry2 is kept only when a bound credential exists but has no stored secret, so
            // the fill row below offers to complete that binding; oauth2 credentials are excluded
            // from that row.
            if (findEntry2 == null || CredentialStore.hasSecret(findEntry2.getCredId())) {
                findEntry2 = null;
            }
            if (findEntry2 != null && !Intrinsics.areEqual(findEntry2.getType(), "oauth2")) {
                String fillSecretText = StringResources.get(activity, "cred.fillSecret");
                LinearLayout menuRow4 = createMenuRow(Color.parseColor(accentColor), new CredentialTask(this, findEntry2, handle), fillSecretText);
                addSpaced(this, menuRow4);
            }

            // Preset-bound kinds only match entries of the same kind and preset
            Set<String> of = ArraysKt.toSet(new String[]{"jwt-assertion", "oauth2"});
            // Candidates come from every stored credential. If the declaration's type is
            // jwt-assertion or oauth2, only credentials of that same type and preset pass; for any
            // other declared type, credentials of those two types are excluded and the rest pass
            // the type check.
            List<CredentialEntry> listEntries = CredentialStore.listEntries();
            CredentialDecl declaration4 = handle.declaration;
            String type = declaration4.type;
            String preset3 = declaration4.preset;
            ArrayList arrayList3 = new ArrayList();
            for (Object obj2 : listEntries) {
                CredentialEntry credentialEntry = (CredentialEntry) obj2;
                Set<String> list = of;
                if (list.contains(type)) {
                    if (!Intrinsics.areEqual(credentialEntry.getType(), type) || !Intrinsics.areEqual(credentialEntry.getPreset(), preset3)) {
                        continue;
                    }
                } else if (list.contains(credentialEntry.getType())) {
                    continue;
                }
                List<String> credentialHosts = credentialEntry.getHosts();
                // The host check runs only when both host lists are non-empty, so a credential
                // with no hosts, or a declaration with no hosts, matches on hosts automatically.
                if (!credentialHosts.isEmpty() && !declaration4.hosts.isEmpty()) {
                    // Every declared host must be covered by one of the entry's hosts
                    boolean allMatch = true;
                    // Example: declared hosts [A, B] and credential hosts [P, Q] pass only if A
                    // matches P or Q and B also matches P or Q; the first declared host with no
                    // match rejects the credential.
                    for (Object declarationItem : declaration4.hosts) {
                        String declarationHost = (String) declarationItem;
                        List<String> entryHosts = credentialEntry.getHosts();
                        boolean matched = false;
                        if (!entryHosts.isEmpty()) {
                            Iterator<String> it3 = entryHosts.iterator();
                            while (it3.hasNext()) {
                                String hostPattern = it3.next();
                                if (NetworkSecurity.hostMatches(declarationHost, hostPattern)) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (!matched) {
                            allMatch = false;
                            break;
                        }
                    }
                    if (!allMatch) {
                        continue;
                    }
                }
                arrayList3.add(obj2);
            }

            // An empty candidate list gets a single note in place of rows.
            if (arrayList3.isEmpty()) {
                addSpaced(this, createNoteText(StringResources.get(activity, "cred.noCandidates")));
            } else {
                Iterator it2 = arrayList3.iterator();
                while (it2.hasNext()) {
                    CredentialEntry next2 = (CredentialEntry) it2.next();
                    // The bound candidate is shown with a check mark, medium typeface and accent
                    // color; a tap on any row runs a CredentialTask with the slot and that
                    // credential.
                    boolean a = Intrinsics.areEqual(next2.getCredId(), credId);
                    CredentialTask task = new CredentialTask(this, handle, next2);
                    TextView textView3 = new TextView(activity);
                    textView3.setText(next2.getLabel() + " · ••••" + next2.getMaskTail() + (a ? "  ✓" : ""));
                    textView3.setTextSize(15.0f);
                    if (a) textView3.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    textView3.setTextColor(a ? Color.parseColor(accentColor) : Color.parseColor(textColor));
                    textView3.setGravity(8388627);
                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                    gradientDrawable2.setCornerRadius(10 * activity2.density);
                    gradientDrawable2.setColor(Color.parseColor(darkMode ? "#0B0C0E" : "#F5F6F8"));
                    textView3.setBackground(gradientDrawable2);
                    textView3.setPadding(activity2.dp(12), 0, activity2.dp(12), 0);
                    textView3.setLayoutParams(new LinearLayout.LayoutParams(activity2.matchParent, activity2.dp(48)));
                    textView3.setClickable(true);
                    textView3.setOnClickListener(new ActionClickListener(task::invoke, 24));
                    addSpaced(this, textView3);
                }
            }

            // oauth2 slots use the same preset checks as stored oauth2 credentials before offering
            // connect.
            if (declaration4.type.equals("oauth2")) {
                String preset4 = declaration4.preset;
                CredentialPreset credentialPreset3 = preset4 != null ? PresetRegistry.getPreset(preset4) : null;
                if (credentialPreset3 == null || !credentialPreset3.type.equals("oauth2") || credentialPreset3.authorizeUrl == null) {
                    addSpaced(this, createNoteText(StringResources.get(activity, "cred.presetUnsupported")));
                } else if (credentialPreset3.clientId == null || credentialPreset3.clientId.length() == 0) {
                    addSpaced(this, createNoteText(StringResources.get(activity, "cred.presetUnsupported")));
                } else {
                    CredentialEntry findEntry3 = CredentialStore.findEntry(handle.bundleId, handle.declaration.id);
                    if (findEntry3 != null && Intrinsics.areEqual(findEntry3.getInvalid(), Boolean.TRUE)) {
                        addSpaced(this, createNoteText(StringResources.get(activity, "cred.expired")));
                    }

                    // The row says reconnect instead of connect when the bound credential is
                    // marked invalid, and an expired note is added above it in that case.
                    String connectText = (findEntry3 != null && Intrinsics.areEqual(findEntry3.getInvalid(), Boolean.TRUE)) ? "cred.reconnect" : "cred.connect";
                    String finalLabel = StringResources.get(activity, connectText);
                    // z is true only when a bound credential exists without a stored secret, and
                    // it is handed to the account task with the bound credential and preset.
                    boolean z = (findEntry3 == null || CredentialStore.hasSecret(findEntry3.getCredId())) ? false : true;

                    LinearLayout menuRow5 = createMenuRow(Color.parseColor(accentColor), new AccountActionTask(this, findEntry3, z, credentialPreset3, handle), finalLabel);
                    addSpaced(this, menuRow5);
                }
            } else {
                // Non-oauth2 slots offer a "new" row that runs CredentialSaveAction2 with mode 1
                // for this slot.
                String newText = StringResources.get(activity, "cred.new");
                LinearLayout menuRow6 = createMenuRow(Color.parseColor(accentColor), new CredentialSaveAction2(this, handle, 1), newText);
                addSpaced(this, menuRow6);
            }

            String helpUrl = declaration4.help;
            if (helpUrl != null && StringsKt.startsWith(helpUrl, "https://", false)) {
                String helpText = StringResources.get(activity, "cred.help");
                LinearLayout menuRow7 = createMenuRow(Color.parseColor(textColor), new DispatchAction(8, this, helpUrl), helpText);
                addSpaced(this, menuRow7);
            }

            // Unbinding is only offered when the slot currently has a bound credential.
            if (credId != null) {
                String unbindText = StringResources.get(activity, "cred.unbind");
                LinearLayout menuRow8 = createMenuRow(Color.parseColor(darkMode ? "#FF453A" : "#FF3B30"), new CredentialSaveAction2(handle, this), unbindText);
                addSpaced(this, menuRow8);
            }

            addSpaced(this, createCancelButton());
        } else if (themeColors instanceof CredentialEntryItem) {
            CredentialEntry entry2 = ((CredentialEntryItem) themeColors).entry;
            addSpaced(this, createTitle(entry2.getLabel()));

            addSpaced(this, createInputField("secret", StringResources.get(activity, "cred.replaceHint"), null, true));

            TextView primaryButton3 = createPrimaryButton(StringResources.get(activity, "cred.save"), new CredentialSaveAction(this, entry2, 0));
            actionButton = primaryButton3;
            setSaveEnabled(false);

            addSpaced(this, primaryButton3);
            addSpaced(this, createCancelButton());
        } else {
            // Any model type outside the four handled kinds fails here, after the container has
            // already been cleared.
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Adds a view with a 12dp gap above it, except when it becomes the first child.
     */
    public static void addSpaced(CredentialSheet sheet, View view) {
        XBCredentialsActivity context = sheet.context;
        int topMargin = context.dp(12);
        sheet.addWithTopMargin(view, topMargin);
    }

    /**
     * Keeps LinearLayout params the view already carries, so heights like the 50dp button or 44dp
     * input survive; only views without them get match_parent by wrap_content. The top margin is
     * written into that same params object.
     */
    public final void addWithTopMargin(View view, int topMargin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        LinearLayout.LayoutParams params;
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) layoutParams;
        } else {
            params = null;
        }
        if (params == null) {
            params = new LinearLayout.LayoutParams(context.matchParent, context.wrapContent);
        }
        // The first child gets no top margin
        params.topMargin = container.getChildCount() == 0 ? 0 : topMargin;
        container.addView(view, params);
    }

    /**
     * Accent-filled, 50dp-tall button; its enabled state is set later through setSaveEnabled once
     * it is stored in actionButton.
     */
    public final TextView createPrimaryButton(String text, Function0 listener) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(16.0f);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView.setTextColor(Color.parseColor(darkMode ? "#0B0C0E" : "#FFFFFF"));
        textView.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(14 * context.density);
        gradientDrawable.setColor(Color.parseColor(darkMode ? "#6FE8BE" : "#128F66"));
        textView.setBackground(gradientDrawable);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.matchParent, context.dp(50));
        textView.setLayoutParams(layoutParams);
        textView.setClickable(true);
        textView.setOnClickListener(new ActionClickListener(listener::invoke, 22));
        return textView;
    }

    /**
     * Gray, centered cancel row of at least 36dp whose click is handled by ActionClickListener5
     * with mode 2.
     */
    public final TextView createCancelButton() {
        XBCredentialsActivity activity = this.activity;
        TextView textView = new TextView(activity);
        textView.setText(StringResources.get(activity, "cred.cancel"));
        textView.setTextSize(15.0f);
        textView.setTextColor(Color.parseColor(darkMode ? "#8E939B" : "#6B7280"));
        textView.setGravity(Gravity.CENTER);
        textView.setMinimumHeight(context.dp(36));
        textView.setClickable(true);
        textView.setOnClickListener(new ActionClickListener5(this, 2));
        return textView;
    }

    public final EditText createInputField(String key, String label, String initialValue, boolean isPassword) {
        XBCredentialsActivity activity = this.activity;
        EditText editText = new EditText(activity);
        editText.setHint(label);
        editText.setHintTextColor(Color.parseColor(darkMode ? "#8E939B" : "#6B7280"));
        // A null initial value becomes an empty string, so the field always starts with defined
        // text.
        editText.setText(initialValue != null ? initialValue : "");
        editText.setTextSize(15.0f);
        editText.setTextColor(Color.parseColor(darkMode ? "#F3F4F6" : "#0E1116"));
        editText.setSingleLine(true);
        editText.setInputType(isPassword ? 129 : 524289);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(10 * context.density);
        gradientDrawable.setColor(Color.parseColor(darkMode ? "#0B0C0E" : "#F5F6F8"));
        editText.setBackground(gradientDrawable);

        editText.setPadding(context.dp(12), 0, context.dp(12), 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.matchParent, context.dp(44));
        editText.setLayoutParams(layoutParams);

        if (Intrinsics.areEqual(key, "secret")) {
            editText.addTextChangedListener(new InputValidationWatcher(this, 0));
        }

        fieldViews.put(key, editText);
        return editText;
    }

    /**
     * Title text at 17sp medium weight, cut off with an ellipsis at the end when it does not fit.
     */
    public final TextView createTitle(String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(17.0f);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        ViewUtils.styleText(darkMode ? "#F3F4F6" : "#0E1116", textView, 2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * Builds a clickable row made of a 15% opacity divider above a 52dp text line; a tap anywhere
     * on the row runs callback.
     */
    public final LinearLayout createMenuRow(int textColor, Function0 callback, String text) {
        XBCredentialsActivity activity = this.activity;
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        View divider = new View(activity);
        int dividerColor = Color.parseColor(darkMode ? "#8E939B" : "#6B7280");
        divider.setBackgroundColor(XBCredentialsActivity.withAlpha(0.15f, dividerColor));
        int dividerHeight = context.dp(1);
        // The divider height is clamped to at least one pixel so the line stays visible.
        if (dividerHeight < 1) dividerHeight = 1;
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(context.matchParent, dividerHeight);
        linearLayout.addView(divider, dividerParams);

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(15.0f);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(context.matchParent, context.dp(52));
        linearLayout.addView(textView, textParams);

        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new ActionClickListener(callback::invoke, 23));
        return linearLayout;
    }

    /**
     * Small gray secondary text used for headers, hints and status notes.
     */
    public final TextView createNoteText(String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(13.0f);
        textView.setTextColor(Color.parseColor(darkMode ? "#8E939B" : "#6B7280"));
        return textView;
    }

    /**
     * Does nothing when the current layout has no save button; a disabled button is also faded to
     * half opacity.
     */
    public final void setSaveEnabled(boolean enabled) {
        TextView button = actionButton;
        if (button != null) {
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }

    /**
     * Active chips are filled with the accent color and use contrasting text; inactive chips are
     * transparent with a 35% opacity outline of at least one pixel and gray text.
     */
    public final void styleChip(TextView textView, boolean isActive) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(16 * context.density);
        if (isActive) {
            gradientDrawable.setColor(Color.parseColor(darkMode ? "#6FE8BE" : "#128F66"));
        } else {
            gradientDrawable.setColor(0);
            int strokeWidth = context.dp(1);
            if (strokeWidth < 1) strokeWidth = 1;
            gradientDrawable.setStroke(strokeWidth, XBCredentialsActivity.withAlpha(0.35f, Color.parseColor(darkMode ? "#8E939B" : "#6B7280")));
        }
        textView.setBackground(gradientDrawable);
        textView.setTextColor(isActive ? Color.parseColor(darkMode ? "#0B0C0E" : "#FFFFFF") : Color.parseColor(darkMode ? "#8E939B" : "#6B7280"));
    }

    /**
     * Runs only while the activity's sheetOpen flag is set; the flag is cleared first, so a second
     * call returns at once. It then drops the back callback, restores the saved soft-input mode,
     * fades the scrim and slides the card down by its own height over 160ms.
     */
    public final void dismiss() {
        XBCredentialsActivity context = this.context;
        if (!context.sheetOpen) return;
        context.sheetOpen = false;

        BackCallbackAttachListener callback = dismissCallback;
        if (callback != null) callback.unregister();

        activity.getWindow().setSoftInputMode(softInputMode);

        FrameLayout scrimView = scrim;
        if (scrimView != null) {
            scrimView.animate().alpha(0.0f).setDuration(160L).start();
        } else {
            // Reached when scrim was never assigned; by then sheetOpen is already false and the
            // back callback already unregistered.
            Intrinsics.throwUninitializedPropertyAccessException("scrim");
            throw null;
        }

        FrameLayout cardView = card;
        if (cardView != null) {
            ViewPropertyAnimator animator = cardView.animate();
            // The slide distance is the card's current height, so it ends fully below its resting
            // position before the end action runs with root.
            animator.translationY(cardView.getHeight()).setDuration(160L).withEndAction(new DispatchingAction(11, root)::a).start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("card");
            throw null;
        }
    }

    /**
     * Returns true when the value breaks a rule of some declaration and shows an error, or false
     * when every declaration accepts it. The value is trimmed first, and an empty value or a
     * declaration with no rule always passes.
     */
    public final boolean validateInput(String value, List decls) {
        CredentialDecl rejectedDecl = null;
        Iterator iterator = decls.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            CredentialDecl credentialDecl = (CredentialDecl) obj;
            CredentialValueRule rule = credentialDecl.value;
            String trimmed = StringsKt.trim(value).toString();
            AuthResult result = AuthResult.OK;

            if (rule != null && trimmed.length() != 0) {
                // Any reject prefix wins over the allow list, and prefix tests are case-sensitive.
                if (!rule.rejectPrefix.isEmpty()) {
                    Iterator<String> prefixIterator = rule.rejectPrefix.iterator();
                    while (prefixIterator.hasNext()) {
                        if (StringsKt.startsWith(trimmed, prefixIterator.next(), false)) {
                            result = AuthResult.REJECTED;
                            break;
                        }
                    }
                }
                // A non-empty allow list demands one matching prefix: with allowPrefix ["xyz"], "
                // abc123 " trims to "abc123", matches none, and yields NOT_ALLOWED.
                if (result == AuthResult.OK && !rule.allowPrefix.isEmpty()) {
                    boolean allowed = false;
                    Iterator<String> allowIterator = rule.allowPrefix.iterator();
                    while (allowIterator.hasNext()) {
                        if (StringsKt.startsWith(trimmed, allowIterator.next(), false)) {
                            allowed = true;
                            break;
                        }
                    }
                    if (!allowed) {
                        result = AuthResult.NOT_ALLOWED;
                    }
                }
            }
            // The first declaration that fails stops the loop; its rule supplies the error hint.
            if (result != AuthResult.OK) {
                rejectedDecl = credentialDecl;
                break;
            }
        }

        // No failing declaration means the value is accepted and no message is shown.
        if (rejectedDecl == null) return false;

        String localeTag = XBCredentialsActivity.localeTag(context);
        XBCredentialsActivity activity = this.activity;
        String errorMessage = StringResources.get(activity, "cred.valueRejected");

        CredentialValueRule rule = rejectedDecl.value;
        if (rule != null) {
            // The rule's hint and its translations are resolved for the current locale; a
            // non-empty result replaces the generic rejection message.
            Map i18n = MapsKt.mapOf(new Pair("hint", rule.hint), new Pair("i18n", rule.i18n));
            String localizedHint = I18nUtils.resolveI18nString("hint", localeTag, rule.lang, i18n);
            if (localizedHint.length() != 0) {
                errorMessage = localizedHint;
            }
        }

        ExpiryBase.showMessage(activity, errorMessage, MessageLevel.ERROR);
        return true;
    }
}
