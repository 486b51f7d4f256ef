/*
 * A single click handler picks one of six behaviours by `kind`, casting `target` to the matching
 * host and using `position` as that host's index or value. Kind 0 picks a month in a CalendarView,
 * 1 reports a list selection, 2 removes a field or row from a template install preview, 3 forwards
 * a page-indicator dot tap, 4 opens the widget picker or relaunches the app, and any other kind
 * sets the widget refresh interval. The kind and the target type must agree, or the cast throws
 * ClassCastException. The listener keeps no state of its own, and every change lands on the
 * target.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.dalvovel.xbundleapp.BoardItem;
import cn.dalvovel.xbundleapp.DashItem;
import cn.dalvovel.xbundleapp.DashboardStore;
import cn.dalvovel.xbundleapp.ExpiryBase;
import cn.dalvovel.xbundleapp.HapticType;
import cn.dalvovel.xbundleapp.InstallPhase;
import cn.dalvovel.xbundleapp.PageIndicatorView;
import cn.dalvovel.xbundleapp.ParseResult;
import cn.dalvovel.xbundleapp.TemplateInstallActivity;
import cn.dalvovel.xbundleapp.WidgetActivity;
import cn.dalvovel.xbundleapp.WidgetConfigActivity;
import cn.dalvovel.xbundleapp.WidgetPowerActivity;
import cn.dalvovel.xbundleapp.WidgetRefreshScheduler;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 4 have their own cases, and any other value falls
     * to the widget refresh-interval branch.
     */
    public final int kind;
    public final Object target;
    /**
     * The meaning depends on kind: a month number, a list index, a preview position, a dot index,
     * a picker option, or a number of refresh minutes.
     */
    public final int position;

    /**
     * The arguments come in the order (target, position, kind), which differs from the order of
     * the fields.
     */
    public ActionClickListener(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CalendarView calendarView = (CalendarView) this.target;
                // YearMonth.of throws for months outside 1..12, so kind 0 needs a position in that
                // range. For example, position 3 gives the third month of currentYear.
                YearMonth of = YearMonth.of(calendarView.currentYear, this.position);
                // A month that is not selectable is ignored. Selecting one leaves the year grid
                // and redraws the month view.
                if (calendarView.isMonthSelectable(of)) {
                    calendarView.currentMonth = of;
                    calendarView.showingYears = false;
                    calendarView.updateMonthView();
                    return;
                }
                return;
            case 1:
                StringListAdapter stringListAdapter = (StringListAdapter) this.target;
                int i = this.position;
                Function1<Integer, Unit> function1 = stringListAdapter.onSelect;
                // The adapter's onSelect callback receives the raw position as the selected index.
                function1.invoke(Integer.valueOf(i));
                return;
            case 2:
                TemplateInstallActivity templateInstallActivity = (TemplateInstallActivity) this.target;
                int i2 = this.position;
                // Removal only runs in the PREVIEW phase while no operation is busy, so taps at
                // any other time do nothing.
                if (templateInstallActivity.viewMode == InstallPhase.PREVIEW && !templateInstallActivity.busy) {
                    templateInstallActivity.hideKeyboard();
                    // The focused view loses its soft keyboard and its focus before the list it
                    // belongs to is rebuilt.
                    View currentFocus = templateInstallActivity.getCurrentFocus();
                    if (currentFocus != null) {
                        Object systemService = templateInstallActivity.getSystemService("input_method");
                        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                        currentFocus.clearFocus();
                    }
                    // The position is mapped through fieldPositions or rowPositions. getOrNull
                    // turns a position outside those lists into a no-op.
                    if (templateInstallActivity.usesFieldList()) {
                        Integer fieldIndex = (Integer) CollectionsKt.getOrNull((List) templateInstallActivity.fieldPositions, i2);
                        if (fieldIndex != null) {
                            templateInstallActivity.removeField(fieldIndex.intValue());
                        }
                    } else {
                        ParseResult parseResult = templateInstallActivity.parseResult;
                        if (parseResult != null) {
                            Integer rowIndex = (Integer) CollectionsKt.getOrNull((List) templateInstallActivity.rowPositions, i2);
                            if (rowIndex != null) {
                                int removedIndex = rowIndex;
                                List rows = parseResult.items;
                                // rows.get throws if the mapped row index lies outside
                                // parseResult.items.
                                Log.i("XBVERIFY", "remove row " + ((BoardItem) rows.get(removedIndex)).key());
                                // Keep every row except the one at the removed position
                                ArrayList remaining = new ArrayList<>();
                                int index = 0;
                                // Matching is by index, not by equality, so only one of several
                                // equal rows is dropped. For example, rows [a, b, c] with
                                // removedIndex 1 leave [a, c].
                                for (Object row : rows) {
                                    if (index != removedIndex) {
                                        remaining.add(row);
                                    }
                                    index++;
                                }
                                // The activity gets a new ParseResult with the reduced items, and
                                // the preview is redrawn.
                                templateInstallActivity.parseResult = ParseResult.withItems(parseResult, remaining);
                                TemplateInstallActivity.refreshPreview$default(templateInstallActivity, false, null, 3);
                            }
                        }
                    }
                }
                return;
            case 3:
                PageIndicatorView pageIndicatorView = (PageIndicatorView) this.target;
                // The listener receives the tapped dot's position together with the dots view.
                pageIndicatorView.listener.invoke(this.position, pageIndicatorView.getDotsView());
                return;
            case 4:
                WidgetConfigActivity widgetConfigActivity = (WidgetConfigActivity) this.target;
                int i3 = this.position;
                // A positive position opens the widget picker. Zero or a negative position
                // relaunches the app through its launch intent and closes this screen.
                if (i3 > 0) {
                    widgetConfigActivity.needsRefresh = true;
                    DashboardStore dashboardStore = DashboardStore.INSTANCE;
                    Collection all = DashboardStore.getAllItems();
                    WidgetConfigActivity widgetConfigActivity2 = widgetConfigActivity;
                    Collection collection = all;
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(collection, 10));
                    Iterator it = collection.iterator();
                    while (it.hasNext()) {
                        arrayList.add(((DashItem) it.next()).key());
                    }
                    // The keys of every item now in DashboardStore are stored as a set in
                    // excludedKeys, so duplicate keys collapse into one entry.
                    widgetConfigActivity.excludedKeys = CollectionsKt.toSet(arrayList);
                    // WidgetActivity starts with mode "all", the current sizeCode as layout, and
                    // closeOnAdd set to true.
                    widgetConfigActivity2.startActivity(new Intent(widgetConfigActivity2, (Class<?>) WidgetActivity.class).putExtra("mode", "all").putExtra("layout", widgetConfigActivity.sizeCode).putExtra("closeOnAdd", true));
                    return;
                }
                int configState = WidgetConfigActivity.INVALID_ID;
                widgetConfigActivity.startActivity(widgetConfigActivity.getPackageManager().getLaunchIntentForPackage(widgetConfigActivity.getPackageName()));
                widgetConfigActivity.finish();
                return;
            default:
                int powerState = WidgetPowerActivity.stateVersion;
                int[] intervalOptions = WidgetRefreshScheduler.intervalOptions;
                WidgetPowerActivity widgetPowerActivity = (WidgetPowerActivity) this.target;
                int i4 = this.position;
                // Nothing happens when the chosen minutes equal the stored value. Otherwise a
                // selection haptic fires, the value is saved, and the checkmarks and summary are
                // refreshed.
                if (WidgetRefreshScheduler.getRefreshMinutes(widgetPowerActivity) != i4) {
                    ExpiryBase.perform(HapticType.SELECTION);
                    WidgetRefreshScheduler.setRefreshMinutes(widgetPowerActivity, i4);
                    widgetPowerActivity.updateFrequencyChecks();
                    widgetPowerActivity.refreshSummary();
                    return;
                }
                return;
        }
    }

    /**
     * A shortcut constructor that fixes kind to 4 for WidgetConfigActivity targets.
     */
    public ActionClickListener(int i, WidgetConfigActivity widgetConfigActivity) {
        this.kind = 4;
        this.position = i;
        this.target = widgetConfigActivity;
    }
}
