/*
 * Builds the add-or-edit alert form inside a FormViewBuilder host when invoked. It draws a header
 * with a rule-kind chip, one input row for each rule parameter that the rule's "form" schema
 * describes, a level selector, an optional all-devices switch, an optional weekday row, a preview
 * bubble, a notification permission bar and the primary button. All parameter values live in one
 * LinkedHashMap. That map is seeded from the rule's normalized defaults, then from preset params,
 * then from the edited job's saved params, and every row writes back into it through
 * MapValueSetter. The paramRows list goes to each setter and to the permission listeners, receives
 * the AlertFormUi, and is handed to AlertFormViews.refreshAll as the very last step.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import app.form.LambdaDispatch;
import app.ui.ClickDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Holds the form's inputs as constructor-captured fields; invoke expects a FormViewBuilder, fills
 * its root layout in display order and returns Unit.
 */
public final class AlertFormBuilder implements Function1 {
   public final Activity activity;
   public final JobRule rule;
   public final String bundleId;
   public final String lang;
   /**
    * Overrides rule defaults per param; keys that are not among the rule's normalized params are
    * never copied into the form values.
    */
   public final Map presetParams;
   /**
    * Only the value "widget" matters here: on a new alert it marks text rows whose value came from
    * presetParams. It is also passed on to the save listener.
    */
   public final String source;
   /**
    * When true, a warning line is added above the button, and the flag is also handed to
    * AlertFormUi.
    */
   public final boolean limitReached;
   /**
    * Null when creating a new alert. When set, its params, level, deliver mode and days override
    * the rule's defaults, an edit note is shown and the button uses the save-edit label.
    */
   public final JobStore.JobInstance editing;
   /**
    * Handed to SetFlagAction with 0 to form the cancel callback that only the save listener
    * receives.
    */
   public final M4.m_2 dismissed;
   /**
    * Combined with onDone in the LambdaDispatch that the save listener receives as its save
    * callback.
    */
   public final Ref.BooleanRef saved;
   public final Function1 onDone;

   public AlertFormBuilder(Activity activity, JobRule rule, String bundleId, String lang, Map presetParams, String source, boolean limitReached, JobStore.JobInstance editing, M4.m_2 dismissed, Ref.BooleanRef saved, Function1 onDone) {
      this.activity = activity;
      this.rule = rule;
      this.bundleId = bundleId;
      this.lang = lang;
      this.presetParams = presetParams;
      this.source = source;
      this.limitReached = limitReached;
      this.editing = editing;
      this.dismissed = dismissed;
      this.saved = saved;
      this.onDone = onDone;
   }

   @Override
   public final Object invoke(Object o) {
      // The cast runs before the null check, so an argument of another type fails with
      // ClassCastException rather than the named-parameter error.
      FormViewBuilder host = (FormViewBuilder) o;
      Intrinsics.checkNotNullParameter(host, "host");
      SetFlagAction onCancel = new SetFlagAction(this.dismissed, 0);
      LambdaDispatch onSave = new LambdaDispatch(21, this.saved, this.onDone);
      JobRule rule = this.rule;
      String kind = rule.ruleKind();
      boolean isStatic = kind.equals("static");
      String bundleId = this.bundleId;
      BundleInfo info = BundleRepo.findBundle(bundleId);
      String lang = this.lang;
      Map raw = rule.raw;
      // Localized "sub" text from the raw rule. When it is empty the header shows only the app
      // name, otherwise "appName · sub".
      String sub = I18nUtils.resolveI18nString("sub", lang, rule.bundleLang, raw);
      Activity act = this.activity;
      // Falls back to the raw bundle id when the repository has no bundle info; the same name
      // feeds the preview header and the placeholder icon.
      String appName = info != null ? ExpiryBase.resolveLabel(info, act) : bundleId;
      String title = rule.titleFor(lang);
      String headerLabel = sub.length() == 0 ? appName : appName + " \u00b7 " + sub;
      float density = host.density;
      int marginTop = (int) (Integer.valueOf(0).floatValue() * density);
      Intrinsics.checkNotNullParameter(act, "act");
      // The chip measures with the activity's display density, while the rest of the form uses
      // host.density.
      float d = act.getResources().getDisplayMetrics().density;
      boolean staticChip = kind.equals("static");
      TextView tvKind = new TextView(act);
      // Only "static" and "dynamic" have their own labels; any other kind, including an unknown
      // one, gets the task label.
      tvKind.setText(StringResources.getString(act, kind.equals("static") ? "alert.kind.static" : (kind.equals("dynamic") ? "alert.kind.dynamic" : "alert.kind.task")));
      tvKind.setTextSize(11.0F);
      boolean D = host.dark;
      // Static rules get the accent color pair and every other kind gets the muted pair, each
      // picked by the host's dark flag; the chip background at the next steps follows the same
      // split.
      tvKind.setTextColor(staticChip ? Color.parseColor(D ? "#6FE8BE" : "#128F66") : Color.parseColor(D ? "#8E939B" : "#6B7280"));
      GradientDrawable chipBg = LayoutUtils.textBackground(tvKind, (int) (Integer.valueOf(8).floatValue() * d), (int) LayoutUtils.dp(d, 3), (int) LayoutUtils.dp(d, 8), (int) LayoutUtils.dp(d, 3));
      chipBg.setCornerRadius((int) LayoutUtils.dp(d, 8));
      String lightFill = "#0A0F141E";
      chipBg.setColor(staticChip ? Color.parseColor(D ? "#296FE8BE" : "#1F128F66") : Color.parseColor(D ? "#0EFFFFFF" : "#0A0F141E"));
      tvKind.setBackground(chipBg);
      LinearLayout.LayoutParams kindParams = new LinearLayout.LayoutParams(-2, -2);
      kindParams.topMargin = marginTop;
      kindParams.leftMargin = (int) LayoutUtils.dp(d, 8);
      tvKind.setLayoutParams(kindParams);
      LinearLayout header = AlertFormViews.buildHeader(act, host, bundleId, title, headerLabel, tvKind);
      ViewGroup root = host.rootLayout;
      root.addView(header);
      // Only a Map stored under "form" is used. Without one, every param skips its row in the loop
      // below, though its value still stays in currentParams.
      Object formObj = raw.get("form");
      Map formSchema = formObj instanceof Map ? (Map) formObj : null;
      // Maps each param name to its default string; its iteration order sets both the value map's
      // order and the order of the rows.
      Map baseParams = RuleNormalizer.normalizeParams(raw);
      LinkedHashMap currentParams = new LinkedHashMap<>();
      Iterator paramIt = baseParams.entrySet().iterator();

      while (paramIt.hasNext()) {
         Map.Entry fieldMeta = (Map.Entry) paramIt.next();
         String param = (String) fieldMeta.getKey();
         String defValue = (String) fieldMeta.getValue();
         // A preset wins over the default only when it is non-null, so a preset of "" still
         // replaces a non-empty default.
         String presetValue = (String) this.presetParams.get(param);
         if (presetValue == null) {
            presetValue = defValue;
         }

         currentParams.put(param, presetValue);
      }

      // Saved params only replace keys already present. Example: base {city:"", unit:"c"}, preset
      // {city:"Oslo"} and saved {unit:"f", old:"x"} give {city:"Oslo", unit:"f"}, with "old"
      // dropped.
      JobStore.JobInstance editing = this.editing;
      if (editing != null) {
         Map<String, String> savedParams = editing.getParams();
         if (savedParams != null) {
            for (Map.Entry<String, String> savedEntry : savedParams.entrySet()) {
               String param = savedEntry.getKey();
               String value = savedEntry.getValue();
               if (currentParams.containsKey(param)) {
                  currentParams.put(param, value);
               }
            }
         }
      }

      // Filled during the row loop and later handed to AlertFormUi; the hint text of each row also
      // reads it.
      HashSet requiredKeys = new HashSet<>();
      ArrayList paramRows = new ArrayList<>();
      // Filled with the button only near the end, but the holder is created here so AlertFormUi
      // and the save listener share one reference to it.
      Ref.ObjectRef primaryBtn = new Ref.ObjectRef();
      Iterator rowIt = baseParams.entrySet().iterator();
      String source = this.source;

      while (rowIt.hasNext()) {
         Map.Entry entry = (Map.Entry) rowIt.next();
         String param = (String) entry.getKey();
         String defValue = (String) entry.getValue();
         Object metaObj = formSchema != null ? formSchema.get(param) : null;
         Map meta = metaObj instanceof Map ? (Map) metaObj : null;
         // Params with no schema entry get no row, yet keep their value in currentParams and are
         // still saved.
         if (meta == null) {
            continue;
         }

         // A Boolean true or the exact string "true" marks a field as required; any other value or
         // a missing key leaves it optional unless the default is empty.
         Object requiredObj = meta.get("required");
         Boolean requiredFlag = requiredObj instanceof Boolean ? (Boolean) requiredObj : null;
         boolean required;
         if (requiredFlag != null) {
            required = requiredFlag;
         } else {
            Object requiredText = meta.get("required");
            required = Intrinsics.areEqual(requiredText instanceof String ? (String) requiredText : null, "true");
         }

         // Params without a default value must be filled in as well.
         if (required || defValue.length() == 0) {
            requiredKeys.add(param);
         }

         String fieldLabel = AlertFormViews.paramLabel(rule, param, lang);
         Object compObj = meta.get("component");
         Map compMeta = compObj instanceof Map ? (Map) compObj : null;
         List selectKeys;
         // Each option is a Pair: the first elements become the key list and the second elements
         // the display list passed to the select row.
         if (AlertFormViews.hasOptions(rule, param)) {
            selectKeys = AlertFormViews.paramOptions(rule, param, lang);
         } else {
            selectKeys = CollectionsKt.emptyList();
         }

         // Up to three options are shown inline, more open a picker.
         if (!selectKeys.isEmpty() && selectKeys.size() <= 3) {
            ArrayList optionValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectKeys, 10));
            Iterator valueIt = selectKeys.iterator();
            while (valueIt.hasNext()) {
               optionValues.add((String) ((Pair) valueIt.next()).getSecond());
            }

            // The current value preselects an option; if it matches no key, how it shows is left
            // to createSelectRow.
            String selected = (String) currentParams.get(param);
            ArrayList optionKeys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectKeys, 10));
            Iterator keyIt = selectKeys.iterator();
            while (keyIt.hasNext()) {
               optionKeys.add((String) ((Pair) keyIt.next()).getFirst());
            }

            // The row ends the iteration; MapValueSetter mode 2 writes the chosen key back into
            // currentParams.
            root.addView(AlertFormViews.createSelectRow(act, D, host, fieldLabel, optionValues, selected, null, optionKeys, new MapValueSetter(currentParams, param, paramRows, 2), 64));
            continue;
         }

         // Declared anew for each param, so switching to the required key inside one branch never
         // leaks into the next row.
         String hintKey = "alert.optional";
         // With more than three options, a whole-row tap opens a picker through
         // AccountOptionsClickListener, and tvPick shows the current choice or the hint.
         if (!selectKeys.isEmpty()) {
            String currentValue = (String) currentParams.get(param);
            if (currentValue == null) {
               currentValue = "";
            }

            // A hint from the rule wins; only an empty one falls back to the localized required or
            // optional text.
            String hint = AlertFormViews.paramHint(rule, param, lang);
            if (hint.length() == 0) {
               if (requiredKeys.contains(param)) {
                  hintKey = "alert.required";
               }
               hint = StringResources.getString(act, hintKey);
            }

            MapValueSetter onPick = new MapValueSetter(currentParams, param, paramRows, 3);
            LinearLayout row = AlertFormViews.labeledRow(act, D, host, fieldLabel);
            TextView tvPick = new TextView(act);
            tvPick.setTextSize(14.0F);
            tvPick.setGravity(8388629);
            tvPick.setMaxLines(1);
            tvPick.setEllipsize(TextUtils.TruncateAt.END);
            tvPick.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
            AlertFormViews.showOptionValue(selectKeys, tvPick, D, hint, currentValue);
            row.addView(tvPick);
            row.setOnClickListener(new AccountOptionsClickListener(act, fieldLabel, selectKeys, onPick, tvPick, D, hint));
            root.addView(row);
            continue;
         }

         // Only component types "datePicker" and "timePicker" skip this block for the picker row
         // below; any other type, or no component at all, becomes a text field.
         Object typeObj = compMeta != null ? compMeta.get("type") : null;
         if (!Intrinsics.areEqual(typeObj instanceof String ? (String) typeObj : null, "datePicker")) {
            typeObj = compMeta != null ? compMeta.get("type") : null;
            if (!Intrinsics.areEqual(typeObj instanceof String ? (String) typeObj : null, "timePicker")) {
               typeObj = compMeta != null ? compMeta.get("type") : null;
               String type = typeObj instanceof String ? (String) typeObj : null;
               boolean numeric = type != null && U4.r_2.z0(type, "number", true);
               String rawValue = (String) currentParams.get(param);
               if (rawValue == null) {
                  rawValue = "";
               }

               String hint = AlertFormViews.paramHint(rule, param, lang);
               if (hint.length() == 0) {
                  if (requiredKeys.contains(param)) {
                     hintKey = "alert.required";
                  }
                  hint = StringResources.getString(act, hintKey);
               }

               // True only for a new alert opened from a widget whose presets contained this
               // param; it adds a small badge after the field.
               boolean isSavedParam = editing == null && this.presetParams.containsKey(param) && Intrinsics.areEqual(source, "widget");
               MapValueSetter onChange = new MapValueSetter(currentParams, param, paramRows, 1);
               LinearLayout row = AlertFormViews.labeledRow(act, D, host, fieldLabel);
               EditText et = new EditText(act);
               et.setText(rawValue);
               et.setHint(hint);
               et.setHintTextColor(Color.parseColor(D ? "#8E939B" : "#6B7280"));
               et.setTextSize(14.0F);
               et.setTextColor(Color.parseColor(D ? "#F3F4F6" : "#0E1116"));
               et.setTypeface(et.getTypeface(), Typeface.BOLD);
               et.setBackground(null);
               et.setPadding(0, 0, 0, 0);
               et.setSingleLine();
               et.setGravity(8388629);
               et.setInputType(numeric ? 8194 : 1);
               et.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
               // Each text change goes through ChangeWatcher to MapValueSetter mode 1, so
               // currentParams always tracks the field.
               et.addTextChangedListener(new ChangeWatcher(2, onChange));
               row.addView(et);
               if (isSavedParam) {
                  TextView tvSavedHint = new TextView(act);
                  tvSavedHint.setText(StringResources.getString(act, "alert.fromWidget"));
                  tvSavedHint.setTextSize(10.0F);
                  tvSavedHint.setTextColor(Color.parseColor(D ? "#8E939B" : "#6B7280"));
                  GradientDrawable hintBg = LayoutUtils.textBackground(tvSavedHint, (int) (Integer.valueOf(6).floatValue() * density), (int) LayoutUtils.dp(density, 2), (int) LayoutUtils.dp(density, 6), (int) LayoutUtils.dp(density, 2));
                  hintBg.setCornerRadius((int) LayoutUtils.dp(density, 6));
                  hintBg.setColor(Color.parseColor(D ? "#38000000" : "#0D0F141E"));
                  tvSavedHint.setBackground(hintBg);
                  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                  lp.leftMargin = (int) LayoutUtils.dp(density, 6);
                  tvSavedHint.setLayoutParams(lp);
                  row.addView(tvSavedHint);
               }

               root.addView(row);
               continue;
            }
         }

         // Only date and time pickers reach this point; a missing value shows as "", which lets
         // showDateValue fall back to the hint.
         String savedValue = (String) currentParams.get(param);
         if (savedValue == null) {
            savedValue = "";
         }

         typeObj = compMeta != null ? compMeta.get("type") : null;
         boolean isDatePicker = Intrinsics.areEqual(typeObj instanceof String ? (String) typeObj : null, "datePicker");
         String rowHint = AlertFormViews.paramHint(rule, param, lang);
         if (rowHint.length() == 0) {
            rowHint = StringResources.getString(act, requiredKeys.contains(param) ? "alert.required" : "alert.optional");
         }

         MapValueSetter onPick = new MapValueSetter(currentParams, param, paramRows, 0);
         LinearLayout row = AlertFormViews.labeledRow(act, D, host, fieldLabel);
         // A mutable holder so the picker listener and showDateValue share the value the row
         // currently shows.
         Ref.ObjectRef dateValue = new Ref.ObjectRef();
         dateValue.element = savedValue;
         TextView tvDate = new TextView(act);
         tvDate.setTextSize(14.0F);
         tvDate.setTypeface(tvDate.getTypeface(), Typeface.BOLD);
         tvDate.setGravity(8388629);
         tvDate.setMaxLines(1);
         tvDate.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
         AlertFormViews.showDateValue(tvDate, dateValue, D, rowHint);
         row.addView(tvDate);
         // The picker dialog theme follows the host's dark flag.
         int dialogTheme = D ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
         // isDatePicker chooses between a date and a time dialog; the result reaches currentParams
         // through MapValueSetter mode 0.
         row.setOnClickListener(new DateTimePickerClickListener(isDatePicker, dateValue, act, dialogTheme, onPick, tvDate, D, rowHint));
         root.addView(row);
      }

      // Starts hidden; it is given to AlertFormUi, the only code here that may later change its
      // visibility.
      TextView tvTimePassed = new TextView(act);
      tvTimePassed.setText(StringResources.getString(act, "alert.timePassed"));
      tvTimePassed.setTextSize(12.0F);
      tvTimePassed.setTextColor(Color.parseColor(D ? "#FF453A" : "#FF3B30"));
      tvTimePassed.setLayoutParams(FormViewBuilder.rowParams((int) (Integer.valueOf(8).floatValue() * density)));
      tvTimePassed.setVisibility(View.GONE);
      root.addView(tvTimePassed);
      Map refreshMap = RuleNormalizer.getRefreshMap(raw);
      // The default time zone is read once, when the form is built, and passed to AlertFormUi.
      String timeZoneId = TimeZone.getDefault().getID();
      Map alertMap = RuleNormalizer.getAlertMap(raw);
      // An alert map with no "level" entry falls back to "normal".
      String levelValue = RuleNormalizer.levelOrFallback(alertMap != null ? alertMap.get("level") : null, "normal");
      String maxLevel = AlertHistoryLoader.getPrefs(bundleId).getMaxLevel();
      Ref.ObjectRef currentLevel = new Ref.ObjectRef();
      String level;
      // An edited job with a null level falls back to the rule's level, just like a new alert.
      if (editing == null || (level = editing.getLevel()) == null) {
         level = levelValue;
      }

      // The starting level is run through minLevel against the bundle's max level, which falls
      // back to "urgent" when unset; the level select writes into the same holder.
      currentLevel.element = RuleNormalizer.minLevel(RuleNormalizer.levelOrFallback(level, levelValue), RuleNormalizer.levelOrFallback(maxLevel, "urgent"));
      String levelTitle = StringResources.getString(act, "alert.level");
      List levelLabels = CollectionsKt.listOf(new String[]{StringResources.getString(act, "alert.level.quiet"), StringResources.getString(act, "alert.level.normal"), StringResources.getString(act, "alert.level.urgent")});
      String selectedLevel = (String) currentLevel.element;
      // Any level other than "quiet" or "urgent" is labeled as normal.
      String selectedLabel = Intrinsics.areEqual(selectedLevel, "quiet") ? StringResources.getString(act, "alert.level.quiet") : (Intrinsics.areEqual(selectedLevel, "urgent") ? StringResources.getString(act, "alert.level.urgent") : StringResources.getString(act, "alert.level.normal"));
      // Indices 0 to 2 match the label list and the quiet, normal, urgent name list.
      IntRange levelRange = new IntRange(0, 2);
      ArrayList disabledIdx = new ArrayList<>();
      Iterator levelIt = levelRange.iterator();

      // Levels above the bundle's maximum level are disabled.
      while (levelIt.hasNext()) {
         Object element = levelIt.next();
         int index = ((Number) element).intValue();
         // An index is disabled when capping its level name by the max level yields a different
         // name.
         if (!Intrinsics.areEqual(RuleNormalizer.minLevel((String) CollectionsKt.listOf(new String[]{"quiet", "normal", "urgent"}).get(index), RuleNormalizer.levelOrFallback(maxLevel, "urgent")), CollectionsKt.listOf(new String[]{"quiet", "normal", "urgent"}).get(index))) {
            disabledIdx.add(element);
         }
      }

      root.addView(AlertFormViews.createSelectRow(act, D, host, levelTitle, levelLabels, selectedLabel, CollectionsKt.toSet(disabledIdx), null, new LambdaDispatch(20, currentLevel, act), 128));
      Ref.BooleanRef deliverAll = new Ref.BooleanRef();
      // True only when the edited job's deliver value is "all"; new alerts start false.
      deliverAll.element = Intrinsics.areEqual(editing != null ? editing.getDeliver() : null, "all");
      // Without a linked sync the switch is omitted, but deliverAll still goes to the save
      // listener with its initial value.
      if (SyncManager.isLinked()) {
         ToggleSwitchView swDeliver = new ToggleSwitchView(act);
         swDeliver.setCheckedSilently(deliverAll.element);
         swDeliver.setOnCheckedChange(new CallbackDispatcher(24, deliverAll));
         swDeliver.setLayoutParams(new LinearLayout.LayoutParams((int) LayoutUtils.dp(density, 51), (int) LayoutUtils.dp(density, 31)));
         LinearLayout syncRow = new LinearLayout(act);
         syncRow.setOrientation(0);
         syncRow.setGravity(Gravity.CENTER_VERTICAL);
         syncRow.setLayoutParams(FormViewBuilder.rowParams((int) LayoutUtils.dp(density, 14)));
         TextView tvSyncLbl = new TextView(act);
         tvSyncLbl.setText(StringResources.getString(act, "sync.alertAllDevices"));
         tvSyncLbl.setTextSize(14.0F);
         tvSyncLbl.setTextColor(Color.parseColor(D ? "#F3F4F6" : "#0E1116"));
         tvSyncLbl.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
         syncRow.addView(tvSyncLbl);
         syncRow.addView(swDeliver);
         // Tapping anywhere on the row goes through ClickDispatcher with the same switch and flag
         // as the switch's own callback.
         syncRow.setOnClickListener(new ClickDispatcher(24, swDeliver, deliverAll));
         root.addView(syncRow);
      }

      Map daysMap = RuleNormalizer.getRefreshMap(raw);
      Set ruleDays = IntervalSchedule.parseDays(daysMap != null ? daysMap.get("days") : null);
      Map atMap = RuleNormalizer.getRefreshMap(raw);
      // "at" entries are parsed against currentParams as they stand at build time.
      ArrayList parsedAt = RuleNormalizer.parseAtTimes(atMap != null ? atMap.get("at") : null, currentParams);
      boolean hasDailyLimit = false;
      // Stops at the first DailyLimit entry found among the parsed times.
      for (Object at : parsedAt) {
         if (at instanceof DailyLimit) {
            hasDailyLimit = true;
            break;
         }
      }

      Ref.ObjectRef schedDays = new Ref.ObjectRef();
      Set initialDays = null;
      // Day precedence: the edited job's non-empty days, then the rule's days, then
      // IntervalSchedule.weekdays; an empty saved list counts as none.
      if (editing != null) {
         Collection days = editing.getDays();
         if (days != null && !days.isEmpty()) {
            initialDays = CollectionsKt.toSet(days);
         }
      }

      if (initialDays == null) {
         initialDays = ruleDays == null ? CollectionsKt.toSet(IntervalSchedule.weekdays) : ruleDays;
      }

      schedDays.element = initialDays;
      // The day row appears only for static rules with a DailyLimit time; otherwise schedDays
      // keeps its initial set and the save listener still receives it.
      if (isStatic && hasDailyLimit) {
         root.addView(AlertFormViews.createDaysRow(act, D, host, initialDays, new ValueSetterCallback(schedDays, 4)));
      }

      View divider = new View(act);
      divider.setBackgroundColor(Color.parseColor(D ? "#262A31" : "#E4E7EC"));
      divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
      root.addView(divider);
      // Title and body get no text here; both are handed to AlertFormUi at the end.
      TextView tvPreviewTitle = new TextView(act);
      tvPreviewTitle.setTextSize(14.0F);
      tvPreviewTitle.setTypeface(tvPreviewTitle.getTypeface(), Typeface.BOLD);
      tvPreviewTitle.setTextColor(ThemeColors.textPrimary(D));
      TextView tvPreviewBody = new TextView(act);
      tvPreviewBody.setTextSize(12.0F);
      tvPreviewBody.setTextColor(ThemeColors.textSecondary(D));
      TextView tvPreviewLbl = new TextView(act);
      tvPreviewLbl.setText(StringResources.getString(act, "alert.preview"));
      tvPreviewLbl.setTextSize(12.0F);
      tvPreviewLbl.setTextColor(ThemeColors.textSecondary(D));
      tvPreviewLbl.setLayoutParams(FormViewBuilder.rowParams((int) LayoutUtils.dp(density, 12)));
      root.addView(tvPreviewLbl);
      LinearLayout bubble = new LinearLayout(act);
      bubble.setOrientation(1);
      GradientDrawable bubbleBg = LayoutUtils.layoutBackground(bubble, (int) (Integer.valueOf(12).floatValue() * density), (int) LayoutUtils.dp(density, 10), (int) LayoutUtils.dp(density, 12), (int) LayoutUtils.dp(density, 10));
      bubbleBg.setCornerRadius((int) LayoutUtils.dp(density, 12));
      bubbleBg.setColor(Color.parseColor(D ? "#0EFFFFFF" : "#0A0F141E"));
      bubbleBg.setStroke(1, ThemeColors.stroke(D));
      bubble.setBackground(bubbleBg);
      bubble.setLayoutParams(FormViewBuilder.rowParams((int) (Integer.valueOf(6).floatValue() * density)));
      LinearLayout bubbleHeader = new LinearLayout(act);
      bubbleHeader.setOrientation(0);
      bubbleHeader.setGravity(Gravity.CENTER_VERTICAL);
      ImageView ivIcon = new ImageView(act);
      Bitmap icon;
      // Known bundles load their logo; unknown ones get a placeholder drawn from the bundle id and
      // the fallback name.
      if (info != null) {
         icon = AppIconRenderer.loadLogo(act, info, (int) LayoutUtils.dp(density, 16));
      } else {
         icon = AppIconRenderer.renderPlaceholder(bundleId, (int) LayoutUtils.dp(density, 16), appName);
      }

      ivIcon.setImageBitmap(icon);
      LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) LayoutUtils.dp(density, 16), (int) LayoutUtils.dp(density, 16));
      iconParams.rightMargin = (int) LayoutUtils.dp(density, 6);
      ivIcon.setLayoutParams(iconParams);
      GradientDrawable iconBg2 = new GradientDrawable();
      iconBg2.setCornerRadius((int) LayoutUtils.dp(density, 5));
      ivIcon.setBackground(iconBg2);
      // Clipping to the outline makes the rounded background shape the icon's corners.
      ivIcon.setClipToOutline(true);
      bubbleHeader.addView(ivIcon);
      TextView tvHdrName = new TextView(act);
      tvHdrName.setText(appName);
      tvHdrName.setTextSize(11.0F);
      tvHdrName.setTextColor(ThemeColors.textSecondary(D));
      tvHdrName.setMaxLines(1);
      tvHdrName.setEllipsize(TextUtils.TruncateAt.END);
      bubbleHeader.addView(tvHdrName);
      bubble.addView(bubbleHeader);
      LinearLayout previewTextBlock = new LinearLayout(act);
      previewTextBlock.setOrientation(0);
      previewTextBlock.setGravity(Gravity.CENTER_VERTICAL);
      previewTextBlock.setPadding(0, (int) (Integer.valueOf(4).floatValue() * density), 0, 0);
      View dot = new View(act);
      GradientDrawable dotBg = LayoutUtils.shapeDrawable(1);
      dotBg.setColor(ThemeColors.accent(D));
      dot.setBackground(dotBg);
      LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams((int) LayoutUtils.dp(density, 8), (int) LayoutUtils.dp(density, 8));
      dotParams.rightMargin = (int) LayoutUtils.dp(density, 8);
      dot.setLayoutParams(dotParams);
      previewTextBlock.addView(dot);
      previewTextBlock.addView(tvPreviewTitle);
      bubble.addView(previewTextBlock);
      tvPreviewBody.setPadding(0, (int) (Integer.valueOf(2).floatValue() * density), 0, 0);
      bubble.addView(tvPreviewBody);
      root.addView(bubble);
      // A null NotificationManager counts as not allowed, while an exception from
      // areNotificationsEnabled is caught as a kotlin Result failure.
      M4.m_2 hasNotifyPermission = new M4.m_2();
      NotificationManager nm = act.getSystemService(NotificationManager.class);
      boolean allowed;
      if (nm == null) {
         allowed = false;
      } else {
         Object enabled;
         try {
            enabled = nm.areNotificationsEnabled();
         } catch (Throwable e) {
            enabled = ResultKt.createFailure(e);
         }

         // A failing check counts as allowed.
         allowed = (Boolean) (enabled instanceof Result.Failure ? Boolean.TRUE : enabled);
      }

      hasNotifyPermission.a = allowed;
      // The hint and action texts are not set here; bindPermission at the end and the listeners
      // receive these views.
      LinearLayout permBar = LayoutUtils.linearLayout(act, 0, 16);
      GradientDrawable permBarBg = LayoutUtils.layoutBackground(permBar, (int) LayoutUtils.dp(density, 12), (int) LayoutUtils.dp(density, 10), (int) LayoutUtils.dp(density, 12), (int) LayoutUtils.dp(density, 10));
      permBarBg.setCornerRadius((int) LayoutUtils.dp(density, 12));
      permBarBg.setColor(Color.parseColor(D ? "#0EFFFFFF" : lightFill));
      permBar.setBackground(permBarBg);
      permBar.setLayoutParams(FormViewBuilder.rowParams((int) (Integer.valueOf(10).floatValue() * density)));
      TextView tvPermHint = new TextView(act);
      tvPermHint.setTextSize(13.0F);
      tvPermHint.setTextColor(ThemeColors.textPrimary(D));
      tvPermHint.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
      TextView tvPermAction = new TextView(act);
      tvPermAction.setText(StringResources.getString(act, "alert.allow"));
      tvPermAction.setTextSize(13.0F);
      tvPermAction.setTypeface(tvPermAction.getTypeface(), Typeface.BOLD);
      tvPermAction.setTextColor(ThemeColors.accent(D));
      permBar.addView(tvPermHint);
      permBar.addView(tvPermAction);
      root.addView(permBar);
      // The focus listener and both click listeners get the same permission holder, views and
      // paramRows, so each works on one shared state.
      permBar.getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusListener(hasNotifyPermission, act, tvPermHint, tvPermAction, permBar, paramRows));
      permBar.setOnClickListener(new NotifyPromptClickListener(hasNotifyPermission, act, tvPermHint, tvPermAction, permBar, paramRows));
      tvPermAction.setOnClickListener(new NotifyPromptClickListener(act, permBar, hasNotifyPermission, tvPermHint, tvPermAction, paramRows));
      boolean limitReached = this.limitReached;
      if (limitReached) {
         TextView tvLimit = new TextView(act);
         tvLimit.setText(StringResources.getString(act, "alert.limitReached"));
         tvLimit.setTextSize(12.0F);
         tvLimit.setTextColor(ThemeColors.warning(D));
         tvLimit.setLayoutParams(FormViewBuilder.rowParams((int) LayoutUtils.dp(density, 12)));
         root.addView(tvLimit);
      }

      if (editing != null) {
         TextView tvEditHint = new TextView(act);
         tvEditHint.setText(StringResources.getString(act, "alert.editNote"));
         tvEditHint.setTextSize(12.0F);
         tvEditHint.setGravity(Gravity.CENTER);
         tvEditHint.setTextColor(ThemeColors.textSecondary(D));
         tvEditHint.setLayoutParams(FormViewBuilder.rowParams((int) (Integer.valueOf(12).floatValue() * density)));
         root.addView(tvEditHint);
      }

      TextView btnPrimary = new TextView(act);
      // A new alert uses the add label and an edit uses the save-edit label.
      btnPrimary.setText(StringResources.getString(act, editing == null ? "alert.add" : "alert.saveEdit"));
      btnPrimary.setTextSize(15.0F);
      btnPrimary.setTypeface(btnPrimary.getTypeface(), Typeface.BOLD);
      btnPrimary.setGravity(Gravity.CENTER);
      btnPrimary.setTextColor(ThemeColors.onAccent(D));
      GradientDrawable btnBg = new GradientDrawable();
      btnBg.setCornerRadius((int) LayoutUtils.dp(density, 14));
      btnBg.setColor(ThemeColors.accent(D));
      btnPrimary.setBackground(btnBg);
      LinearLayout.LayoutParams btnParams = FormViewBuilder.rowParams((int) LayoutUtils.dp(density, 14));
      // The fixed 50dp height overrides the height from rowParams.
      btnParams.height = (int) LayoutUtils.dp(density, 50);
      btnPrimary.setLayoutParams(btnParams);
      primaryBtn.element = btnPrimary;
      root.addView(btnPrimary);
      // Added after every row so AlertFormUi is the last entry, and it receives the views and
      // state built above.
      paramRows.add(new AlertFormUi(requiredKeys, isStatic, refreshMap, currentParams, timeZoneId, tvTimePassed, hasNotifyPermission, limitReached, primaryBtn, rule, lang, tvPreviewTitle, tvPreviewBody));
      // The button was stored at 548, so this check passes on this path.
      Object primary = primaryBtn.element;
      if (primary == null) {
         Intrinsics.throwUninitializedPropertyAccessException("primary");
      }

      ((TextView) primary).setOnClickListener(new SaveAlertClickListener(primaryBtn, editing, bundleId, onSave, host, ruleDays, isStatic, hasDailyLimit, schedDays, act, rule, currentParams, currentLevel, source, deliverAll, onCancel));
      // Runs last, once every view and paramRows entry exists, so the first render reflects the
      // starting values.
      AlertFormViews.bindPermission(hasNotifyPermission, act, tvPermHint, tvPermAction, permBar, paramRows);
      AlertFormViews.refreshAll(paramRows);
      return Unit.INSTANCE;
   }
}
