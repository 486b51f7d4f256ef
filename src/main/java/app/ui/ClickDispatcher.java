/*
 * Routes every click to one action chosen by the integer id fixed at construction. Each case casts
 * target and payload to the types it needs, so whoever creates a listener must pair an id with
 * matching objects, or the click throws ClassCastException. The cases cover cascader tree
 * navigation, calendar day picks, single and multi select lists, prompt chips, backup selection,
 * board and dashboard menus, install and wish requests, sending a board to a paired TV, alert
 * dialogs, credential chips and switch toggles. The largest case builds and positions the
 * dashboard overflow popup, whose add-widget row reuses this class with id 11. The listener keeps
 * no mutable state of its own; each case reads and writes fields of its target.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import board.BoardBundle;

import cn.dalvovel.xbundleapp.AiBoardView;
import cn.dalvovel.xbundleapp.AlertHistoryLoader;
import cn.dalvovel.xbundleapp.AlertsMenuAction;
import cn.dalvovel.xbundleapp.AppHelper;
import cn.dalvovel.xbundleapp.BackupRestoreActivity;
import cn.dalvovel.xbundleapp.Board;
import cn.dalvovel.xbundleapp.Board2;
import cn.dalvovel.xbundleapp.BoardActionHandler;
import cn.dalvovel.xbundleapp.BoardClient;
import cn.dalvovel.xbundleapp.BoardLayoutSolver;
import cn.dalvovel.xbundleapp.BoardName;
import cn.dalvovel.xbundleapp.BoardWithItems;
import cn.dalvovel.xbundleapp.BrickItem;
import cn.dalvovel.xbundleapp.BundleConfig;
import cn.dalvovel.xbundleapp.BundleInfo;
import cn.dalvovel.xbundleapp.BundleListActivity;
import cn.dalvovel.xbundleapp.BundleMeta2;
import cn.dalvovel.xbundleapp.BundleRegistry;
import cn.dalvovel.xbundleapp.CallbackDispatcher;
import cn.dalvovel.xbundleapp.CallbackRunner;
import cn.dalvovel.xbundleapp.ColumnSeekBar;
import cn.dalvovel.xbundleapp.CredentialSheet;
import cn.dalvovel.xbundleapp.DashBoardController;
import cn.dalvovel.xbundleapp.DashItem;
import cn.dalvovel.xbundleapp.DashboardAction;
import cn.dalvovel.xbundleapp.DashboardBoardStrip;
import cn.dalvovel.xbundleapp.DashboardBoardsActivity;
import cn.dalvovel.xbundleapp.DashboardStore;
import cn.dalvovel.xbundleapp.DispatchingAction;
import cn.dalvovel.xbundleapp.GridMetrics;
import cn.dalvovel.xbundleapp.GridPos;
import cn.dalvovel.xbundleapp.InstallActivity;
import cn.dalvovel.xbundleapp.JobRule;
import cn.dalvovel.xbundleapp.JobStore;
import cn.dalvovel.xbundleapp.LayoutUtils;
import cn.dalvovel.xbundleapp.LocaleSupport;
import cn.dalvovel.xbundleapp.MainActivity;
import cn.dalvovel.xbundleapp.MenuAct;
import cn.dalvovel.xbundleapp.PageIndicatorView;
import cn.dalvovel.xbundleapp.Pick;
import cn.dalvovel.xbundleapp.PopupDismissListener;
import cn.dalvovel.xbundleapp.PopupDismissListener2;
import cn.dalvovel.xbundleapp.HomeNavigator;
import cn.dalvovel.xbundleapp.StringResources;
import cn.dalvovel.xbundleapp.TemplateInstallActivity;
import cn.dalvovel.xbundleapp.ThemeColors;
import cn.dalvovel.xbundleapp.ToggleSwitchView;
import cn.dalvovel.xbundleapp.TvLayoutState;
import cn.dalvovel.xbundleapp.TvPairRecord;
import cn.dalvovel.xbundleapp.TvSendActivity;
import cn.dalvovel.xbundleapp.TvSendContinuation;
import cn.dalvovel.xbundleapp.TvSendRecord;
import cn.dalvovel.xbundleapp.ValidationItem;
import cn.dalvovel.xbundleapp.ValueChangeHandler;
import cn.dalvovel.xbundleapp.WidgetConfigActivity;
import cn.dalvovel.xbundleapp.DashReplicaScreen;
import cn.dalvovel.xbundleapp.WidgetGridLayout2;
import cn.dalvovel.xbundleapp.WidgetHelpers;
import cn.dalvovel.xbundleapp.XBAlertHistoryActivity;
import cn.dalvovel.xbundleapp.XBAlertsActivity;
import cn.dalvovel.xbundleapp.XBDeviceStatusActivity;

import formconfig.model.CascaderItem;
import formconfig.model.OptionItem;

import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared click listener: {@code id} selects the action, {@code target} and {@code payload} carry its objects.
 */
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Selects the switch case in onClick; any value outside 0 to 28 falls to the default case,
     * which expects a ValidationItem target and an XBDeviceStatusActivity payload.
     */
    public final int id;
    /**
     * The object the action works on; its runtime type depends on id and is only checked by the
     * cast when a click arrives.
     */
    public final Object target;
    /**
     * The second object of the action, such as the tapped item, date, key or callback; its
     * expected type also depends on id.
     */
    public final Object payload;

    /**
     * Stores the three values without checking them, so a wrong pairing of id and object types
     * shows up only at click time.
     */
    public ClickDispatcher(int id, Object target, Object payload) {
        this.id = id;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Each case ends in a return, so exactly one action runs per click.
        switch (id) {
            // Cascader node tap: a node with children opens the next level; a childless node is
            // either selected or has its children loaded.
            case 0: {
                TreePickerController treePickerController = (TreePickerController) target;
                // Taps are ignored while a load is running, so a second tap cannot push another
                // level or start a second load.
                if (treePickerController.loading) {
                    return;
                }
                CascaderItem cascaderItem = (CascaderItem) payload;
                List list = cascaderItem.children;
                // Null children are replaced by a shared fallback list, so the isEmpty check below
                // never sees null.
                if (list == null) {
                    list = y4.s_2.a;
                }
                // Drilling down pushes the node onto path and its children onto history in the
                // same step, so both stacks stay the same depth; the children then become the
                // shown roots and the view is redrawn.
                if (!list.isEmpty()) {
                    treePickerController.collectLabels(list);
                    treePickerController.path.add(cascaderItem);
                    treePickerController.history.add(list);
                    treePickerController.roots = list;
                    treePickerController.render();
                    return;
                }
                // A childless node flagged as a leaf is selected at once, without any load.
                if (M4.j_2.a(cascaderItem.isLeaf, Boolean.TRUE)) {
                    treePickerController.select(cascaderItem);
                    return;
                } else if (treePickerController.visited.contains(cascaderItem.value)) {
                    treePickerController.select(cascaderItem);
                    return;
                } else {
                    // Otherwise a ListSaveCoroutine holding the controller and the node is started
                    // on the host's runtime scope; the selection or further drilling happens from
                    // there.
                    X4.B_2.v(treePickerController.host.getRuntimeScope(), null, new ListSaveCoroutine(treePickerController, cascaderItem, null), 3);
                    return;
                }
            }
            // Passes the coroutine carried in payload to the tree controller's load method.
            case 1: {
                ProxyCoroutine coroutine = (ProxyCoroutine) payload;
                ((TreePickerController) target).load(coroutine);
                return;
            }
            // Calendar day tap: the chosen date becomes the selection, and the displayed month is
            // taken from that date, so tapping a day that belongs to the next month switches the
            // grid to that month before it is redrawn.
            case 2: {
                CalendarView calendarView = (CalendarView) target;
                LocalDate date = (LocalDate) payload;
                calendarView.selectedDate = date;
                calendarView.currentMonth = YearMonth.from(date);
                calendarView.updateMonthView();
                // The date-changed listener is optional and is called only after the view has been
                // updated, so it sees the new selected date and month.
                kotlin.jvm.functions.Function1 function1 = calendarView.dateChangedListener;
                if (function1 != null) {
                    function1.invoke(date);
                    return;
                }
                return;
            }
            // Option list tap: in multi-select mode the tapped value is toggled, in single-select
            // mode it replaces the selection.
            case 3: {
                SelectListAdapter selectController = (SelectListAdapter) target;
                boolean multiSelect = selectController.multiSelect;
                AbstractCollection abstractCollection = selectController.selection;
                String value = ((OptionItem) payload).value;
                // In multi-select mode, tapping a value that is already selected removes it, and
                // no limit is checked on removal.
                if (multiSelect) {
                    if (abstractCollection.contains(value)) {
                        abstractCollection.remove(value);
                    } else {
                        Integer num = selectController.maxSelected;
                        // A non-positive maximum means no limit.
                        Integer valueOf = num != null && num.intValue() > 0 ? num : null;
                        // The limit is clamped to the number of items: maxSelected 10 with 4 items
                        // gives 4, maxSelected 3 with 4 items stays 3, and a missing or
                        // non-positive maximum leaves no limit.
                        Integer valueOf2 = valueOf != null ? Integer.valueOf(valueOf.intValue() > selectController.items.size() ? selectController.items.size() : valueOf.intValue()) : null;
                        // A value is added only while the selection is below the limit; with a
                        // limit of 3 and 3 values chosen, nothing is added, onToggle receives 3,
                        // and the method returns before refreshSelection and onSelect run.
                        if (valueOf2 == null || abstractCollection.size() < valueOf2.intValue()) {
                            abstractCollection.add(value);
                        } else {
                            kotlin.jvm.functions.Function1 function12 = selectController.onToggle;
                            if (function12 != null) {
                                function12.invoke(valueOf2);
                                return;
                            }
                            return;
                        }
                    }
                } else {
                    // Single-select clears first and then adds, so exactly one value remains
                    // selected, including when the same option is tapped again.
                    abstractCollection.clear();
                    abstractCollection.add(value);
                }
                // After any change that is kept, the list is redrawn and onSelect receives a list
                // built from the current selection collection.
                selectController.refreshSelection();
                List list2 = y4.k_2.J0(abstractCollection);
                selectController.onSelect.invoke(list2);
                return;
            }
            // Prompt chip tap: the chip's text goes into the input field and the cursor moves to
            // its end, so further typing appends.
            case 4: {
                Pick pick = (Pick) target;
                Log.i("XBAIBOARD", "prompt tap " + pick.id);
                AiBoardView aiBoardView = (AiBoardView) payload;
                aiBoardView.inputField.setText(pick.text);
                EditText editText = aiBoardView.inputField;
                editText.setSelection(editText.getText().length());
                // When sending is allowed now, the optional composeGate callback runs; otherwise
                // the keyboard opens so the user can finish the text.
                if (aiBoardView.canSendNow()) {
                    L4.a_2 callback = aiBoardView.composeGate;
                    if (callback != null) {
                        callback.a();
                        return;
                    }
                    return;
                }
                aiBoardView.showKeyboard();
                return;
            }
            // Backup selection: the tapped dashboard id is added to or removed from
            // selectedBundles, then the whole screen is re-rendered to show the new state.
            case 5: {
                BackupRestoreActivity backupRestoreActivity = (BackupRestoreActivity) target;
                AbstractCollection abstractCollection2 = backupRestoreActivity.selectedBundles;
                String dashboardId = (String) payload;
                if (abstractCollection2.contains(dashboardId)) {
                    backupRestoreActivity.selectedBundles.remove(dashboardId);
                } else {
                    backupRestoreActivity.selectedBundles.add(dashboardId);
                }
                backupRestoreActivity.render();
                return;
            }
            // The list activity finishes before the lookup, so if no bundle matches the id it
            // still closes and nothing else opens; a match opens its home screen with an empty
            // string as the third argument.
            case 6: {
                int i = BundleListActivity.NONE;
                BundleListActivity bundleListActivity = (BundleListActivity) target;
                bundleListActivity.finish();
                com.google.gson.Gson gson = BundleRegistry.gson;
                BundleInfo findBundle = BundleRegistry.findBundle(((BundleInfo) payload).bundleId);
                if (findBundle != null) {
                    com.google.gson.Gson navigatorGson = HomeNavigator.jsonParser;
                    HomeNavigator.openHome(bundleListActivity, findBundle, "");
                    return;
                }
                return;
            }
            // Board rename: the dialog title and button label come from string keys, the prefilled
            // name is the board's localized name, and a BoardActionHandler holding the board and
            // activity is passed along as the save action.
            case 7: {
                Board board = ((BoardWithItems) payload).board;
                DashboardBoardsActivity dashboardBoardsActivity = (DashboardBoardsActivity) target;
                final String renameTitle = StringResources.get(dashboardBoardsActivity, "dash.board.rename");
                final String saveLabel = StringResources.get(dashboardBoardsActivity, "common.save");
                String boardName = WidgetHelpers.localizeName(board, dashboardBoardsActivity);
                final BoardActionHandler renameAction = new BoardActionHandler(0, board, dashboardBoardsActivity);
                AppHelper.showDialog(dashboardBoardsActivity, 0, null, new AlertCardFunction(dashboardBoardsActivity, boardName, board.icon, renameTitle, saveLabel, renameAction, 1), 14);
                return;
            }
            // Opens the strip's overflow menu, anchored at the frame passed as payload.
            case 8: {
                ((DashboardBoardStrip) target).showOverflowMenu((FrameLayout) payload);
                return;
            }
            // Builds and shows the dashboard menu popup for the selected row; when no row is
            // selected the click does nothing.
            case 9: {
                DashboardBoardStrip dashboardBoardStrip = (DashboardBoardStrip) target;
                DashBoardController dashboardController = dashboardBoardStrip.getSelectedRow();
                if (dashboardController != null) {
                    ImageView imageView = (ImageView) payload;
                    Activity activity = dashboardController.activity;
                    // The menu card is a vertical layout with density-scaled rounded corners,
                    // elevation and padding, and fill and stroke colors chosen by the dark theme.
                    LinearLayout linearLayout8 = new LinearLayout(activity);
                    linearLayout8.setOrientation(1);
                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                    gradientDrawable2.setCornerRadius(18 * dashboardController.density);
                    gradientDrawable2.setColor(Color.parseColor(dashboardController.isDark() ? "#20232A" : "#FFFFFF"));
                    gradientDrawable2.setStroke(dashboardController.dividerHeight(), Color.parseColor(dashboardController.isDark() ? "#17FFFFFF" : "#140F141E"));
                    linearLayout8.setBackground(gradientDrawable2);
                    float elevation = 16 * dashboardController.density;
                    linearLayout8.setElevation(elevation);
                    int i3 = (int) (dashboardController.titleSize * dashboardController.density);
                    linearLayout8.setPadding(i3, i3, i3, i3);
                    // The card background and elevation move from the inner layout to the
                    // ScrollView, so the rounded outline clips scrolled content; the inner
                    // layout's copies are then cleared so the card is not drawn twice.
                    ScrollView scrollView = new ScrollView(activity);
                    scrollView.setBackground(linearLayout8.getBackground());
                    scrollView.setClipToOutline(true);
                    scrollView.setElevation(elevation);
                    scrollView.setVerticalScrollBarEnabled(true);
                    scrollView.setOverScrollMode(1);
                    linearLayout8.setBackground(null);
                    linearLayout8.setElevation(0.0f);
                    LinearLayout linearLayout9 = linearLayout8;
                    scrollView.addView(linearLayout9, new FrameLayout.LayoutParams(dashboardController.matchParent, dashboardController.wrapContent));
                    int popupWidth = (int) (dashboardController.cardWidth * dashboardController.density);
                    // A focusable popup, cardWidth times density wide with WRAP_CONTENT height;
                    // its transparent background drawable keeps the card's own rounded drawing
                    // visible.
                    PopupWindow popupWindow2 = new PopupWindow(scrollView, popupWidth, -2, true);
                    popupWindow2.setOutsideTouchable(true);
                    popupWindow2.setBackgroundDrawable(new ColorDrawable(0));
                    popupWindow2.setElevation(elevation);
                    // The popup is added to the shared openPopups collection, and its dismiss
                    // listener is built with the same popup instance.
                    DashBoardController.openPopups.add(popupWindow2);
                    popupWindow2.setOnDismissListener(new PopupDismissListener(null, popupWindow2));
                    View view2 = dashboardController.recycler;
                    // The recycler's width is used once it has been laid out; a width of 0 or less
                    // falls back to contentWidth() plus two gaps, and two itemGap are then
                    // subtracted, so a width of 1000 with itemGap 8 gives 984.
                    Float valueOf2 = Float.valueOf(view2.getWidth());
                    if (valueOf2.floatValue() <= 0.0f) {
                        valueOf2 = null;
                    }
                    float contentWidth2 = (valueOf2 != null ? valueOf2.floatValue() : dashboardController.contentWidth() + (dashboardController.itemGap * 2)) - (dashboardController.itemGap * 2);
                    int maxColumns = dashboardController.maxColumns();
                    GridMetrics sizer = dashboardController.sizer;
                    float gap = sizer.columnGap;
                    float spacing = sizer.cellSize;
                    float cellWidth = spacing + gap;
                    // Counts how many cells of cellSize plus columnGap fit, adding one gap because
                    // the last column has none after it: with width 984, cellSize 150 and gap 12,
                    // (12 + 984) / 162 gives 6.
                    int fitColumns = (int) ((gap + contentWidth2) / cellWidth);
                    // minColumns is never below 2 and never below the controller's maxColumns().
                    int minColumns = Math.max(Math.max(2, fitColumns), maxColumns);
                    // halfWidth equals twice the content width, 1968 in the example above.
                    float halfWidth = contentWidth2 / 0.5f;
                    Math.max(Math.max(Math.max(2, fitColumns), (int) ((gap + halfWidth) / cellWidth)), minColumns);
                    float gap2 = sizer.columnGap;
                    float cellWidth2 = spacing + gap2;
                    // The largest column option is the column count that fits in the doubled
                    // width, but never below minColumns: (1968 + 12) / 162 gives 12 in the
                    // example.
                    int maxColumnsAllowed = Math.max(Math.max(Math.max(2, (int) ((contentWidth2 + gap2) / cellWidth2)), (int) ((halfWidth + gap2) / cellWidth2)), minColumns);
                    List arrayList;
                    // In fixed-column mode the options come from the columns the fixed items
                    // require up to an upper bound, which is the largest of the width's column
                    // count, fixedColumnWidth and that requirement; otherwise a shared value is
                    // assigned here and the options are built below.
                    if (dashboardController.fixedColumns) {
                        WidgetGridLayout2 gridLayout = WidgetGridLayout2.INSTANCE;
                        int interpolate = WidgetGridLayout2.requiredColumns(dashboardController.fixedItems());
                        int upperColumns = Math.max(WidgetGridLayout2.colsForWidth(dashboardController.widthInDp()), Math.max(dashboardController.fixedColumnWidth, interpolate));
                        arrayList = y4.k_2.J0(new R4.c_2(interpolate, upperColumns, 1));
                    } else {
                        arrayList = y4.s_2.a;
                    }
                    // Fixed mode shows fixedColumnWidth; otherwise the stored count is kept only
                    // if it lies above minColumns and no higher than maxColumnsAllowed, so with 6
                    // and 12 a stored 9 stays 9, while 6 or 13 become 0.
                    int selectedColumns;
                    if (dashboardController.fixedColumns) {
                        selectedColumns = dashboardController.fixedColumnWidth;
                    } else {
                        int columnsStored = dashboardController.storedColumns();
                        if (minColumns + 1 <= columnsStored && columnsStored <= maxColumnsAllowed) {
                            selectedColumns = dashboardController.storedColumns();
                        } else {
                            selectedColumns = 0;
                        }
                    }
                    ArrayList items = dashboardController.items;
                    boolean z;
                    // The column control is usable only when the dashboard has items, and in fixed
                    // mode only when computeScale for the width and fixedColumnWidth does not
                    // report degraded; when it is not usable the row is dimmed to 40 percent.
                    if (!items.isEmpty()) {
                        if (dashboardController.fixedColumns) {
                            WidgetGridLayout2 gridLayout = WidgetGridLayout2.INSTANCE;
                            z = !WidgetGridLayout2.computeScale(dashboardController.widthInDp(), dashboardController.fixedColumnWidth).degraded;
                        } else {
                            z = true;
                        }
                    } else {
                        z = false;
                    }
                    // The header row shows the localized columns label and a bold readout on the
                    // right, and ValueChangeHandler later updates that readout when a new value is
                    // picked.
                    TextView textView = new TextView(activity);
                    textView.setTextSize(12.0f);
                    textView.setTextColor(dashboardController.primaryTextColor());
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setText(DashBoardController.columnsLabel(dashboardController, minColumns, selectedColumns));
                    LinearLayout linearLayout10 = new LinearLayout(activity);
                    linearLayout10.setOrientation(0);
                    linearLayout10.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout10.setAlpha(z ? 1.0f : 0.4f);
                    TextView textView2 = new TextView(activity);
                    textView2.setText(StringResources.get(activity, "dash.columns"));
                    textView2.setTextSize(12.0f);
                    textView2.setTextColor(Color.parseColor(dashboardController.isDark() ? "#8E939B" : "#6B7280"));
                    textView2.setTypeface(textView2.getTypeface(), Typeface.BOLD);
                    linearLayout10.addView(textView2, new LinearLayout.LayoutParams(0, dashboardController.wrapContent, 1.0f));
                    linearLayout10.addView(textView);
                    linearLayout9.addView(linearLayout10, new LinearLayout.LayoutParams(dashboardController.matchParent, dashboardController.wrapContent));
                    // Non-fixed options start with 0 followed by minColumns + 1 to
                    // maxColumnsAllowed, so 6 and 12 give 0, 7, 8, 9, 10, 11, 12; fixed mode uses
                    // a copy of the range built above.
                    List mutableList = dashboardController.fixedColumns ? y4.k_2.K0(arrayList) : y4.l_2.W(new Integer[]{0});
                    if (!dashboardController.fixedColumns && maxColumnsAllowed > minColumns) {
                        for (int i4 = minColumns + 1; i4 <= maxColumnsAllowed; i4++) {
                            mutableList.add(Integer.valueOf(i4));
                        }
                    }
                    // The seek bar gets the options with the current selection, the same readout
                    // text as the header, interactivity from the usable flag, a pick handler and a
                    // drag-end DashboardAction.
                    ColumnSeekBar columnSeekBar = new ColumnSeekBar(activity);
                    if (dashboardController.fixedColumns) {
                        columnSeekBar.setLeftLabelKey("dash.colsLarger");
                    }
                    columnSeekBar.setOptions(mutableList, selectedColumns);
                    columnSeekBar.setReadout(DashBoardController.columnsLabel(dashboardController, minColumns, selectedColumns));
                    columnSeekBar.setInteractive(z);
                    columnSeekBar.setOnPick(new ValueChangeHandler(textView, columnSeekBar, dashboardController, minColumns));
                    columnSeekBar.setOnDragEnd(new DashboardAction(dashboardController, 8));
                    float f4 = dashboardController.density;
                    LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(dashboardController.matchParent, (int) (50 * f4));
                    // menuMargin, the 8dp top margin of the seek bar, is reused later as the gap
                    // between action tiles and as the popup's margin from the screen edges.
                    int menuMargin = ((ViewGroup.MarginLayoutParams) layoutParams7).topMargin = (int) (8 * f4);
                    linearLayout9.addView(columnSeekBar, layoutParams7);
                    // The add-widget pill is inserted at index 0, so it sits above the columns
                    // header although it is built after it; its click goes to case 11 with this
                    // popup and controller.
                    LinearLayout linearLayout = new LinearLayout(activity);
                    linearLayout.setOrientation(0);
                    linearLayout.setGravity(Gravity.CENTER);
                    GradientDrawable gradientDrawable3 = new GradientDrawable();
                    gradientDrawable3.setCornerRadius(12 * dashboardController.density);
                    gradientDrawable3.setColor(Color.parseColor(dashboardController.isDark() ? "#296FE8BE" : "#1F128F66"));
                    linearLayout.setBackground(gradientDrawable3);
                    linearLayout.setClickable(true);
                    ImageView imageView2 = new ImageView(activity);
                    int iconSize = (int) (18 * dashboardController.density);
                    imageView2.setImageBitmap(WidgetHelpers.createIconBitmap(activity, "plus", iconSize, Color.parseColor(dashboardController.isDark() ? "#6FE8BE" : "#128F66")));
                    LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(iconSize, iconSize);
                    int smallMargin = (int) (6 * dashboardController.density);
                    ((ViewGroup.MarginLayoutParams) layoutParams8).rightMargin = smallMargin;
                    imageView2.setLayoutParams(layoutParams8);
                    linearLayout.addView(imageView2);
                    TextView textView3 = new TextView(activity);
                    textView3.setText(StringResources.get(activity, "dash.addWidget"));
                    textView3.setTextSize(15.0f);
                    textView3.setTextColor(Color.parseColor(dashboardController.isDark() ? "#6FE8BE" : "#128F66"));
                    textView3.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    linearLayout.addView(textView3);
                    linearLayout.setOnClickListener(new ClickDispatcher(11, popupWindow2, dashboardController));
                    float f5 = dashboardController.density;
                    LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(dashboardController.matchParent, (int) (44 * f5));
                    ((ViewGroup.MarginLayoutParams) layoutParams9).bottomMargin = iconSize;
                    linearLayout9.addView(linearLayout, 0, layoutParams9);
                    // On an empty dashboard all four action tiles are dimmed, made non-clickable
                    // and given no listener.
                    boolean empty = items.isEmpty();
                    boolean z2 = !empty;
                    ViewGroup createOrientedLayout = LayoutUtils.createOrientedLayout(activity, 0);
                    // Four tiles, for refresh all, share, edit layout and watch, each made of a
                    // label, an icon name and a DashboardAction with codes 9 to 12.
                    x4.k_2[] actionArr = {new x4.k_2(StringResources.get(activity, "dash.refreshAllShort"), "arrows-clockwise", new DashboardAction(dashboardController, 9)), new x4.k_2(StringResources.get(activity, "share.dashboardShort"), "export", new DashboardAction(dashboardController, 10)), new x4.k_2(StringResources.get(activity, "dash.editLayoutShort"), "note-pencil", new DashboardAction(dashboardController, 11)), new x4.k_2(StringResources.get(activity, "dash.watch"), "eye", new DashboardAction(dashboardController, 12))};
                    List asList = y4.l_2.V(actionArr);
                    int i5 = 0;
                    for (Object obj : asList) {
                        int i6 = i5 + 1;
                        if (i5 < 0) {
                            y4.l_2.Z();
                            throw null;
                        }
                        // Each tile's label, icon name and callback are read from the three parts
                        // of its entry.
                        x4.k_2 action = (x4.k_2) obj;
                        String str = (String) action.a;
                        String str2 = (String) action.b;
                        L4.a_2 callback2 = (L4.a_2) action.c;
                        LinearLayout linearLayout11 = LayoutUtils.createGravityLayout(activity, 1, 17);
                        linearLayout11.setPadding((int) (4 * dashboardController.density), (int) (12 * dashboardController.density), (int) (4 * dashboardController.density), (int) (12 * dashboardController.density));
                        // The pressed state is added before the empty state set, because
                        // StateListDrawable uses the first state that matches and the empty set
                        // matches every state.
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, DashBoardController.roundedBackground(dashboardController.density, dashboardController, Color.parseColor(dashboardController.isDark() ? "#296FE8BE" : "#1F128F66")));
                        String str3 = dashboardController.isDark() ? "#0EFFFFFF" : "#0A0F141E";
                        stateListDrawable.addState(new int[0], DashBoardController.roundedBackground(dashboardController.density, dashboardController, Color.parseColor(str3)));
                        linearLayout11.setBackground(stateListDrawable);
                        linearLayout11.setAlpha(!empty ? 1.0f : 0.4f);
                        linearLayout11.setClickable(z2);
                        int primaryTextColor2 = !empty ? dashboardController.primaryTextColor() : Color.parseColor(dashboardController.isDark() ? "#8E939B" : "#6B7280");
                        ImageView imageView3 = new ImageView(activity);
                        int menuIconSize = (int) (16 * dashboardController.density);
                        imageView3.setImageBitmap(WidgetHelpers.createIconBitmap(activity, str2, menuIconSize, primaryTextColor2));
                        imageView3.setLayoutParams(new LinearLayout.LayoutParams(menuIconSize, menuIconSize));
                        linearLayout11.addView(imageView3);
                        TextView textView6 = new TextView(activity);
                        textView6.setText(str);
                        textView6.setTextSize(12.0f);
                        textView6.setTextColor(primaryTextColor2);
                        Typeface create = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                        textView6.setTypeface(create);
                        textView6.setMaxLines(2);
                        textView6.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(dashboardController.matchParent, dashboardController.wrapContent);
                        ((ViewGroup.MarginLayoutParams) layoutParams10).topMargin = smallMargin;
                        textView6.setLayoutParams(layoutParams10);
                        linearLayout11.addView(textView6);
                        // Only a non-empty dashboard attaches a listener, built from the tile's
                        // callback and the popup.
                        if (!empty) {
                            linearLayout11.setOnClickListener(new PopupDismissListener2(callback2, popupWindow2));
                        }
                        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(0, dashboardController.wrapContent, 1.0f);
                        // Every tile after the first gets a left margin of menuMargin, so four
                        // tiles have three gaps between them.
                        if (i5 > 0) {
                            ((ViewGroup.MarginLayoutParams) layoutParams11).leftMargin = menuMargin;
                        }
                        createOrientedLayout.addView(linearLayout11, layoutParams11);
                        i5 = i6;
                    }
                    LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(dashboardController.matchParent, dashboardController.wrapContent);
                    ((ViewGroup.MarginLayoutParams) layoutParams12).topMargin = iconSize;
                    linearLayout9.addView(createOrientedLayout, layoutParams12);
                    // A thin divider, dividerHeight tall with a theme color, separates the tiles
                    // from the board rows.
                    View view3 = new View(activity);
                    view3.setBackgroundColor(Color.parseColor(dashboardController.isDark() ? "#262A31" : "#E4E7EC"));
                    LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(dashboardController.matchParent, dashboardController.dividerHeight());
                    ((ViewGroup.MarginLayoutParams) layoutParams13).topMargin = (int) (14 * dashboardController.density);
                    view3.setLayoutParams(layoutParams13);
                    linearLayout9.addView(view3);
                    String newBoardLabel = StringResources.get(activity, "dash.board.new");
                    DashboardStore dashboardStore = DashboardStore.INSTANCE;
                    // The new-board row passes true when DashboardStore.canAddBoard() is false,
                    // while the manage and TV rows always pass false; all three rows are 40dp tall
                    // and receive the popup.
                    LinearLayout menuRow6 = DashBoardController.createMenuRow(dashboardController, dashboardController.density, popupWindow2, newBoardLabel, "plus", !DashboardStore.canAddBoard(), new DashboardAction(dashboardController, 13));
                    int rowHeight = (int) (40 * dashboardController.density);
                    linearLayout9.addView(menuRow6, new LinearLayout.LayoutParams(dashboardController.matchParent, rowHeight));
                    linearLayout9.addView(DashBoardController.createMenuRow(dashboardController, dashboardController.density, popupWindow2, StringResources.get(activity, "dash.board.manage"), "stack", false, new DashboardAction(dashboardController, 14)), new LinearLayout.LayoutParams(dashboardController.matchParent, rowHeight));
                    linearLayout9.addView(DashBoardController.createMenuRow(dashboardController, dashboardController.density, popupWindow2, StringResources.get(activity, "dash.menu.tv"), "television", false, new DashboardAction(dashboardController, 15)), new LinearLayout.LayoutParams(dashboardController.matchParent, rowHeight));
                    // Place the menu below the anchor, right-aligned, kept inside the root insets.
                    View rootView = imageView.getRootView();
                    WeakHashMap viewCache = N.N_2.a;
                    // When the root view has no insets, all four sides count as 0.
                    N.o0_2 rootInsets = N.G_2.a(rootView);
                    E.c_2 insets = rootInsets != null ? rootInsets.a.f(135) : null;
                    // The usable area is the root size minus the insets and menuMargin on each
                    // side: a root 1080 wide with no side insets and a margin of 21 gives left 21
                    // and right 1059.
                    int left = (insets != null ? insets.a : 0) + menuMargin;
                    int top = (insets != null ? insets.b : 0) + menuMargin;
                    int right = rootView.getWidth() - (insets != null ? insets.c : 0) - menuMargin;
                    int bottom = rootView.getHeight() - (insets != null ? insets.d : 0) - menuMargin;
                    int availableWidth = right - left;
                    // The width is popupWidth capped to the available width, but never below 1:
                    // popupWidth 840 with 1038 available stays 840.
                    int width = Math.min(popupWidth, availableWidth < 1 ? 1 : availableWidth);
                    // Measuring at that exact width with an unspecified height gives the card's
                    // natural height, which is then capped to the available height so a tall menu
                    // scrolls instead of overflowing.
                    scrollView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, 0));
                    int measuredHeight = scrollView.getMeasuredHeight();
                    int availableHeight = bottom - top;
                    int height = Math.min(measuredHeight, availableHeight < 1 ? 1 : availableHeight);
                    int[] iArr = new int[2];
                    imageView.getLocationInWindow(iArr);
                    // The candidate x lines up the popup's right edge with the anchor's right
                    // edge, within left and maxX; maxX is raised to left when the popup is wider
                    // than the space, so the bounds never cross: an anchor at 960, 96 wide, with
                    // an 840 popup gives 216.
                    int maxX = right - width;
                    int coerceIn = m2.a_2.R(imageView.getWidth() + iArr[0] - width, left, maxX < left ? left : maxX);
                    int maxY = bottom - height;
                    // The candidate y sits smallMargin below the anchor's bottom, within top and
                    // bottom minus height, with the same raising when the popup is taller than the
                    // space.
                    int coerceIn2 = m2.a_2.R(imageView.getHeight() + iArr[1] + smallMargin, top, maxY < top ? top : maxY);
                    // Width and height are set before showAtLocation, which takes window
                    // coordinates matching those from getLocationInWindow.
                    popupWindow2.setWidth(width);
                    popupWindow2.setHeight(height);
                    popupWindow2.showAtLocation(rootView, 0, coerceIn, coerceIn2);
                    return;
                }
                return;
            }
            // Menu row: the popup is dismissed first, then the row's action runs.
            case 10: {
                ((PopupWindow) target).dismiss();
                ((MenuAct) payload).run.a();
                return;
            }
            // Add-widget pill: dismisses the menu, then reports the controller's boardId to its
            // board callbacks.
            case 11: {
                ((PopupWindow) target).dismiss();
                final DashBoardController dashboardController2 = (DashBoardController) payload;
                dashboardController2.boardCallbacks.onBoardSelected(dashboardController2.boardId);
                return;
            }
            // Closing the editor overlay removes its frame from the root and clears editorOverlay,
            // so the screen no longer holds a reference to it.
            case 12: {
                DashReplicaScreen widgetEditor = (DashReplicaScreen) target;
                FrameLayout frameLayout = (FrameLayout) payload;
                widgetEditor.root.removeView(frameLayout);
                widgetEditor.editorOverlay = null;
                return;
            }
            // The payload callback runs only while the screen is not busy; taps made during busy
            // are dropped, not queued.
            case 13: {
                if (!((DashReplicaScreen) target).busy) {
                    ((L4.a_2) payload).a();
                }
                return;
            }
            // Install tap: passes the bundle's version, the activity, the bundle id and its
            // shareSid to ThemeColors.applyInstall.
            case 14: {
                Set set = InstallActivity.HIDDEN_CAPS;
                BundleMeta2 bundleMeta2 = (BundleMeta2) payload;
                String shareSid = bundleMeta2.shareSid;
                InstallActivity installActivity = (InstallActivity) target;
                String str4 = bundleMeta2.id;
                ThemeColors.applyInstall(bundleMeta2.version, installActivity, str4, shareSid);
                return;
            }
            // TV send menu row: dismisses the popup, then runs the record's action.
            case 15: {
                boolean z5 = MainActivity.watchActive;
                PopupWindow popupWindow3 = (PopupWindow) target;
                popupWindow3.dismiss();
                TvSendRecord tvSendRecord = (TvSendRecord) payload;
                tvSendRecord.run.invoke();
                return;
            }
            // The switch action runs with the clicked view only outside edit mode; in edit mode
            // the tap does nothing.
            case 16: {
                MainActivity mainActivity = (MainActivity) target;
                if (!mainActivity.editing) {
                    ((SwitchLambda) payload).invoke(view);
                    return;
                }
                return;
            }
            // The payload callback runs only while the target's flag is false.
            case 17: {
                M4.m_2 boolRef = (M4.m_2) target;
                if (!boolRef.a) {
                    ((L4.a_2) payload).a();
                    return;
                }
                return;
            }
            // Wish tap: without a session nothing happens; a wish whose state is sending or done
            // ignores further taps, so repeated taps send it only once.
            case 18: {
                TemplateInstallActivity templateInstallActivity = (TemplateInstallActivity) target;
                BundleConfig bundleConfig = templateInstallActivity.session;
                if (bundleConfig != null) {
                    HashMap hashMap = bundleConfig.wishStates;
                    String str5 = (String) payload;
                    String state = (String) hashMap.get(str5);
                    if (!M4.j_2.a(state, "sending") && !M4.j_2.a(state, "done")) {
                        Log.i("XBAIBOARD", "wish tap");
                        // The state is set to sending and the wish redrawn before the request
                        // starts, so the pending state shows at once and blocks a second tap.
                        hashMap.put(str5, "sending");
                        templateInstallActivity.renderUnmetWish(str5);
                        com.google.gson.Gson gson2 = BoardClient.json;
                        ResultCallback resultCallback = new ResultCallback(bundleConfig, str5, templateInstallActivity, 1);
                        ConcurrentHashMap concurrentHashMap = BoardClient.pending;
                        // Each wish key keeps one token in BoardClient.pending; a new token comes
                        // from a random UUID, and putIfAbsent returns the value stored first if
                        // another caller got there earlier, so both use the same token.
                        Object obj2 = concurrentHashMap.get(str5);
                        if (obj2 == null) {
                            String uuid = UUID.randomUUID().toString();
                            String token = U4.z_2.v0(uuid, "-", "");
                            obj2 = concurrentHashMap.putIfAbsent(str5, token);
                            if (obj2 == null) {
                                obj2 = token;
                            }
                        }
                        String str6 = (String) obj2;
                        Context applicationContext2 = templateInstallActivity.getApplicationContext();
                        // Sends the wish as feedback of type wish, with the key, token and current
                        // session; the ResultCallback wrapped in a CallbackDispatcher handles the
                        // outcome.
                        WidgetHelpers.submitFeedback(applicationContext2, "wish", str5, null, null, null, null, null, str6, AppHelper.currentSession(templateInstallActivity), new CallbackDispatcher(2, resultCallback));
                        return;
                    }
                    return;
                }
                return;
            }
            // Send to TV: the do-while scans the saved pairings for one whose tvId equals the
            // activity's and yields null when the list is used up.
            case 19: {
                int i9 = TvSendActivity.DEFAULT_MODE;
                Iterator it2 = ThemeColors.loadTvPairs((TvSendActivity) target).iterator();
                Object obj;
                do {
                    if (!it2.hasNext()) {
                        obj = null;
                        break;
                    }
                    obj = it2.next();
                } while (!((TvPairRecord) obj).tvId.equals(((TvSendActivity) target).tvId));
                TvPairRecord tvPairRecord = (TvPairRecord) obj;
                // Nothing is sent without a matching pairing or when the bundle holds no board.
                if (tvPairRecord != null) {
                    Board board2 = (Board) ((BoardBundle) payload).board;
                    if (board2 != null) {
                        ((TvSendActivity) target).sending = true;
                        ((TvSendActivity) target).refresh();
                        Context applicationContext3 = ((TvSendActivity) target).getApplicationContext();
                        List list3 = BoardName.defaultNames;
                        String string4 = BoardName.resolveDisplayName((TvSendActivity) target, board2.boardName);
                        TvLayoutState tvLayoutState = ((BoardLayoutSolver) ((BoardBundle) payload).solver).spec;
                        ArrayList iterable = (ArrayList) ((BoardBundle) payload).items;
                        // Each item pair of a DashItem and its GridPos becomes a BrickItem that
                        // carries the item's ref, params, key and position.
                        ArrayList arrayList3 = new ArrayList(y4.m_2.a0(iterable, 10));
                        Iterator it3 = iterable.iterator();
                        while (it3.hasNext()) {
                            x4.f_2 pair2 = (x4.f_2) it3.next();
                            DashItem dashItem = (DashItem) pair2.a;
                            arrayList3.add(new BrickItem(dashItem.ref, dashItem.params, dashItem.key(), (GridPos) pair2.b));
                        }
                        // The payload combines the board's id, resolved display name and icon, the
                        // solver spec's column count, layout and theme, the bricks and this
                        // device's name.
                        Board2 board2N = new Board2(board2.boardId, string4, board2.icon, tvLayoutState.cols, arrayList3, WidgetHelpers.getDeviceName(applicationContext3), tvLayoutState.layout, tvLayoutState.theme);
                        // The actual sending is done by a TvSendContinuation started on the
                        // activity's scope with the pairing and payload.
                        X4.B_2.v(((TvSendActivity) target).scope, null, new TvSendContinuation((TvSendActivity) target, tvPairRecord, board2N, null), 3);
                        return;
                    }
                    return;
                }
                return;
            }
            // Applies the indicator's dotStyle function to the tapped dot's TextView.
            case 20: {
                ((PageIndicatorView) target).dotStyle.invoke((TextView) payload);
                return;
            }
            // Binds the widget being configured to the tapped item's key.
            case 21: {
                String itemKey4 = ((DashItem) payload).key();
                ((WidgetConfigActivity) target).bindWidget(itemKey4);
                return;
            }
            // Suggestion tap: replaces the field's text and puts the cursor at the end, so typing
            // continues after it.
            case 22: {
                EditText editText2 = (EditText) target;
                editText2.setText((String) payload);
                editText2.setSelection(editText2.getText().length());
                return;
            }
            case 23: {
                // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
                View view4 = (LinearLayout) target;
                // Visibility toggles between VISIBLE and GONE. The arrow reads the new
                // state, turning to 90 degrees when expanded and back to 0 when collapsed.
                view4.setVisibility(view4.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ((ImageView) payload).setRotation(view4.getVisibility() == View.VISIBLE ? 90.0f : 0.0f);
                return;
            }
            // Flips the switch and copies its new checked value into the shared BooleanRef,
            // reading it back from checked after setChecked.
            case 24: {
                ToggleSwitchView toggleSwitchView = (ToggleSwitchView) target;
                toggleSwitchView.setChecked(!toggleSwitchView.checked);
                ((kotlin.jvm.internal.Ref.BooleanRef) payload).element = toggleSwitchView.checked;
                return;
            }
            // History entry tap: looks up the job instance by id, then its rule by bundle key and
            // rule id; if either is missing, no dialog opens.
            case 25: {
                Type type = AlertHistoryLoader.tInstances;
                JobStore.AlertHistoryEntry alertHistoryEntry = (JobStore.AlertHistoryEntry) target;
                JobStore.JobInstance findInstance5 = AlertHistoryLoader.getInstance(alertHistoryEntry.getInstanceId());
                if (findInstance5 != null) {
                    final XBAlertHistoryActivity xBAlertHistoryActivity = (XBAlertHistoryActivity) payload;
                    final DispatchingAction refreshAction = new DispatchingAction(13, xBAlertHistoryActivity);
                    Handler handler6 = new Handler(Looper.getMainLooper());
                    com.google.gson.Gson gson3 = BundleRegistry.gson;
                    JobRule rule = BundleRegistry.findRule(findInstance5.getBundleKey(), findInstance5.getRuleId());
                    if (rule != null) {
                        Set supported = LocaleSupport.supported;
                        String locale2 = WidgetHelpers.resolveLocale(xBAlertHistoryActivity);
                        // The dialog gets a DispatchingAction that refreshes the history twice,
                        // wrapped in a CallbackRunner and also passed to the card along with the
                        // instance, rule, locale and a main-thread Handler.
                        AppHelper.showDialog(xBAlertHistoryActivity, 0, new CallbackRunner(refreshAction, 2), new AlertCardFunction(findInstance5, xBAlertHistoryActivity, rule, locale2, handler6, refreshAction, 4), 10);
                        return;
                    }
                    return;
                }
                return;
            }
            // Live alert tap: same lookup and dialog as for a history entry, but with an
            // AlertsMenuAction on this activity as the callback.
            case 26: {
                XBAlertsActivity xBAlertsActivity = (XBAlertsActivity) target;
                AlertsMenuAction menuAction = new AlertsMenuAction(xBAlertsActivity, 0);
                JobStore.JobInstance inst = (JobStore.JobInstance) payload;
                Handler handler7 = new Handler(Looper.getMainLooper());
                com.google.gson.Gson gson4 = BundleRegistry.gson;
                JobRule rule2 = BundleRegistry.findRule(inst.getBundleKey(), inst.getRuleId());
                if (rule2 != null) {
                    Set supported2 = LocaleSupport.supported;
                    String locale3 = WidgetHelpers.resolveLocale(xBAlertsActivity);
                    AppHelper.showDialog(xBAlertsActivity, 0, new CallbackRunner(menuAction::invoke, 2), new AlertCardFunction(inst, xBAlertsActivity, rule2, locale3, handler7, menuAction, 4), 10);
                    return;
                }
                return;
            }
            // Credential type chip: stores the chosen type, then restyles every chip in tabViews,
            // passing the result of comparing its key with selectedType, so the newly chosen chip
            // and the previously chosen one both update.
            case 27: {
                CredentialSheet credentialSheet = (CredentialSheet) target;
                credentialSheet.selectedType = (String) payload;
                for (Map.Entry entry : (Set<Map.Entry>) credentialSheet.tabViews.entrySet()) {
                    String key = (String) entry.getKey();
                    TextView textView7 = (TextView) entry.getValue();
                    credentialSheet.styleChip(textView7, M4.j_2.a(key, credentialSheet.selectedType));
                }
                return;
            }
            // Flips the monitor switch, then passes the switch and its new checked state to
            // toggleMonitor.
            case 28: {
                int i12 = XBDeviceStatusActivity.STATE_NONE;
                ToggleSwitchView toggleSwitchView2 = (ToggleSwitchView) target;
                toggleSwitchView2.setChecked(!toggleSwitchView2.checked);
                ((XBDeviceStatusActivity) payload).toggleMonitor(toggleSwitchView2, toggleSwitchView2.checked);
                return;
            }
            // Any other id opens the validation item, calling its open function with the status
            // activity.
            default: {
                int i13 = XBDeviceStatusActivity.STATE_NONE;
                ((ValidationItem) target).open.invoke((XBDeviceStatusActivity) payload);
                return;
            }
        }
    }
}
