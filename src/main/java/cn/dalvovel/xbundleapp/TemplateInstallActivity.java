package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bottom card that composes an AI board ("aiBoard" extra) or installs a resolved board link
 * ("boardLink" extra) onto the dashboard. Opened by ThemeSettings.openTemplateInstall and
 * ThemeSettings.openBoardLink with the board id ("board") and the region ("region").
 */
public class TemplateInstallActivity extends Activity {
    // The launching activity, held weakly (ThemeSettings sets it before startActivity).
    public static WeakReference<Activity> opener;
    public static WeakReference<Activity> lastActivityRef;
    // The open install screen under the names its callers read.
    public static WeakReference<TemplateInstallActivity> hostActivityRef;
    public static WeakReference<TemplateInstallActivity> instanceRef;
    public static WeakReference<TemplateInstallActivity> currentRef;

    public final com.google.gson.Gson lock = new com.google.gson.Gson();
    public final kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.MainScope();

    // PREVIEW while the user edits, INSTALLING while rows are placed, PARTIAL after a failed placement.
    public InstallPhase viewMode = InstallPhase.PREVIEW;
    // CURRENT places the rows on the active board, NEW on a new board.
    public InstallPhase installMode = InstallPhase.CURRENT;
    public boolean busy;
    public boolean closing;
    public boolean aiBoard;
    public String boardId;
    public String region;

    public BundleConfig session;
    public ParseResult parseResult;
    public ViewInfo tpl;
    public Object preview;
    public app.imagecache.ImageLoader boardSnapshot;
    public InstallPlan plan = new InstallPlan(new ArrayList(), new ArrayList());

    public WorkState workState = WorkState.NONE;
    public String errorText;
    public String errorMessage;
    public boolean showQuotaAction;
    public ValueAnimator loadingAnimator;
    public Object skeletonJob;
    public Object pendingCallback;
    public Boolean cachedPreviewFlag;
    public kotlin.jvm.functions.Function1 boardSpec;

    // Row position -> field (session item) index, and row position -> parsed row index.
    public final ArrayList<Integer> fieldPositions = new ArrayList<>();
    public final ArrayList<Integer> rowPositions = new ArrayList<>();
    public final HashMap<String, StatusRow> statuses = new HashMap<>();
    public final HashSet<String> pendingKeys = new HashSet<>();
    public final HashMap<String, String> editDrafts = new HashMap<>();
    public final HashMap<String, ItemStatus> itemStates = new HashMap<>();
    public final HashSet<String> createdKeys = new HashSet<>();
    public final HashSet<String> collapsedKeys = new HashSet<>();
    public final ArrayList<CheckedResult> accepted = new ArrayList<>();
    public final ArrayList activeSuspects = new ArrayList();
    public final ArrayList<PendingKey> alertKeys = new ArrayList<>();
    public int enabledCount;
    public int disabledCount;
    public int alertCount;
    public int pausedCount;

    public View cardView;
    public View cardsLayout;
    public ScrollView scrollView;
    public LockableLinearLayout contentBox;
    public LinearLayout foot;
    public TextView inputField;
    public View overlayFrame;
    public TextView statusText;
    public PopupWindow popupWindow;
    public View selectedView;
    public float density;
    private boolean dark;
    private int scrollY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 33+ delivers back through this dispatcher; onBackPressed keeps the card up while installing.
        if (Build.VERSION.SDK_INT >= 33) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, new BackInvokedHandler(1, new BackAction(this, 2)));
        }
        hostActivityRef = instanceRef = currentRef = new WeakReference<>(this);
        lastActivityRef = opener;
        density = getResources().getDisplayMetrics().density;
        dark = ThemeSettings.themeName(this).equals("dark");
        aiBoard = getIntent().getBooleanExtra("aiBoard", false);
        boardId = getIntent().getStringExtra("board");
        region = getIntent().getStringExtra("region");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (aiBoard) {
            session = BoardClient.session != null ? BoardClient.session : new BundleConfig("",
                    region != null ? region : RegionSettings.getRegion(this), boardId != null ? boardId : "");
            BoardClient.session = session;
        } else {
            // The resolved board link (BoardResolver.onBoardResolved sets it before opening).
            boardSnapshot = BoardResolver.currentBoard;
            if (boardSnapshot != null && boardSnapshot.header instanceof ParseResult) {
                parseResult = (ParseResult) boardSnapshot.header;
            }
            if (boardSnapshot != null && boardSnapshot.content instanceof ResolvedView) {
                tpl = ((ResolvedView) boardSnapshot.content).view;
            }
            if (parseResult != null && tpl != null) {
                // "\u2212" (ActionClickListener 2) takes rows out of the parse result: its rows are the ones shown and placed.
                parseResult = ParseResult.withItems(parseResult, new ArrayList(tpl.items));
            }
            rebuildSelection();
        }
        setContentView(buildContentView());
        cardView.post(new TemplateInstallAction2(this, 0));
        // The composer's text (AiBoardView.launchSkeleton) starts the board at once.
        if (aiBoard && session.items.isEmpty() && !session.skeletonApplied && !session.said.isEmpty()) {
            startSkeleton(session.said);
        }
    }

    /** Scrim with the card at the bottom: header, scrolling rows, footer and (AI board) the prompt. */
    public View buildContentView() {
        scrollY = scrollView != null ? scrollView.getScrollY() : 0;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.parseColor("#66000000"));
        root.setOnClickListener(new TemplateClickListener(this, 0));
        root.setOnApplyWindowInsetsListener(new ImeInsetsListener(this));
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        float r = dpToPxFloat(20f);
        bg.setCornerRadii(new float[]{r, r, r, r, 0f, 0f, 0f, 0f});
        bg.setColor(ThemeColors.cardColor(dark));
        card.setBackground(bg);
        card.setPadding(dpToPx(20), dpToPx(18), dpToPx(20), dpToPx(16));
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText(text(aiBoard ? "aiBoard.title" : "tpl.title"));
        title.setTextSize(18f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(ThemeColors.titleColor(dark));
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView close = new TextView(this);
        close.setText("\u2715");
        close.setTextSize(18f);
        close.setTextColor(ThemeColors.bodyColor(dark));
        close.setPadding(dpToPx(8), dpToPx(4), dpToPx(4), dpToPx(4));
        close.setOnClickListener(new TemplateClickListener(this, 1));
        header.addView(close);
        card.addView(header);
        statusText = new TextView(this);
        statusText.setTextSize(13f);
        statusText.setTextColor(ThemeColors.bodyColor(dark));
        card.addView(statusText);
        scrollView = new ScrollView(this);
        contentBox = new LockableLinearLayout(this);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentBox);
        card.addView(scrollView, new LinearLayout.LayoutParams(-1, -2, 1f));
        buildContent(contentBox);
        foot = new LinearLayout(this);
        foot.setOrientation(LinearLayout.VERTICAL);
        card.addView(foot);
        buildFooter();
        if (aiBoard) {
            FrameLayout inputRow = new FrameLayout(this);
            EditText input = new EditText(this);
            input.setHint(text("aiBoard.hint"));
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            input.setImeOptions(4);
            input.setOnEditorActionListener(new EditorActionListener(3, this));
            input.setOnKeyListener(new KeyEventListener(2, this));
            input.addTextChangedListener(new ChangeWatcher(1, this));
            inputRow.addView(input, new FrameLayout.LayoutParams(-1, -2));
            TextView send = new TextView(this);
            send.setText("\u2191");
            send.setTextSize(18f);
            send.setGravity(Gravity.CENTER);
            send.setTextColor(Color.WHITE);
            GradientDrawable sendBg = new GradientDrawable();
            sendBg.setCornerRadius(dpToPxFloat(16f));
            sendBg.setColor(ThemeColors.accentColor(dark));
            send.setBackground(sendBg);
            send.setOnClickListener(new TemplateClickListener(this, 5));
            send.setVisibility(View.GONE);
            inputRow.addView(send, new FrameLayout.LayoutParams(dpToPx(32), dpToPx(32), Gravity.END | Gravity.CENTER_VERTICAL));
            overlayFrame = send;
            inputField = input;
            card.addView(inputRow);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.min(getResources().getDisplayMetrics().widthPixels, dpToPx(440)), -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        root.addView(card, lp);
        cardView = card;
        refreshHeader();
        return root;
    }

    /** The card's rows: the session items (AI board) or the parsed rows of the board link. */
    public void buildContent(ViewGroup box) {
        box.removeAllViews();
        fieldPositions.clear();
        rowPositions.clear();
        if (usesFieldList()) {
            ArrayList<ItemRef> items = session.items;
            ArrayList<String> sources = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                ItemRef item = items.get(i);
                fieldPositions.add(i);
                box.addView(buildRow(item.ref, fieldPositions.size() - 1, item.ref));
                String bundle = getBundleName(item.ref);
                if (bundle != null && !sources.contains(bundle)) {
                    sources.add(bundle);
                }
            }
            // The preview of the session's rows and the bundles they need.
            tpl = new ViewInfo(session.name, session.revision, session.kind, "", new ArrayList<>(items), sources);
        } else if (tpl != null) {
            if (parseResult != null) {
                tpl = ViewInfo.copy(tpl, parseResult.items, new ArrayList(tpl.sources), 0);
            }
            List rows = tpl.items;
            for (int i = 0; i < rows.size(); i++) {
                BoardItem row = (BoardItem) rows.get(i);
                rowPositions.add(i);
                box.addView(buildRow(row.title, rowPositions.size() - 1, null));
            }
        }
        if (box.getChildCount() == 0 && workState != WorkState.WORKING) {
            TextView empty = new TextView(this);
            empty.setText(text(aiBoard ? "aiBoard.intro" : "tpl.empty"));
            empty.setTextColor(ThemeColors.bodyColor(dark));
            empty.setPadding(0, dpToPx(12), 0, dpToPx(12));
            box.addView(empty);
        }
    }

    private View buildRow(String label, int position, String swapRef) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dpToPx(10), 0, dpToPx(10));
        TextView name = new TextView(this);
        name.setText(label);
        name.setTextSize(15f);
        name.setTextColor(ThemeColors.titleColor(dark));
        row.addView(name, new LinearLayout.LayoutParams(0, -2, 1f));
        if (swapRef != null && session != null) {
            Object entry = session.widgets.get(swapRef);
            Object variants = entry instanceof Map ? ((Map) entry).get("variants") : null;
            if (variants instanceof List && !((List) variants).isEmpty()) {
                name.setOnClickListener(new app.inline.ActionClickListener2(this, fieldPositions.get(position), swapRef, (List) variants));
            }
        }
        TextView remove = new TextView(this);
        remove.setText("\u2212");
        remove.setTextSize(18f);
        remove.setTextColor(ThemeColors.bodyColor(dark));
        remove.setPadding(dpToPx(12), 0, 0, 0);
        remove.setOnClickListener(new app.ui.ActionClickListener(this, position, 2));
        row.addView(remove);
        return row;
    }

    /** Footer: error or quota text, then install on the active board or on a new board. */
    public void buildFooter() {
        if (foot == null) {
            return;
        }
        foot.removeAllViews();
        if (errorMessage != null) {
            TextView error = new TextView(this);
            error.setText(errorMessage);
            error.setTextColor(Color.parseColor(dark ? "#FF453A" : "#FF3B30"));
            foot.addView(error);
        }
        if (!hasPreview() || viewMode == InstallPhase.INSTALLING) {
            return;
        }
        TextView add = createButton(text("tpl.addCurrent"), new TemplateInstallClick(this, false));
        foot.addView(add, new LinearLayout.LayoutParams(-1, dpToPx(48)));
        // A new board is offered only within the board limit.
        if (DashboardStore.canAddBoard()) {
            TextView addNew = createButton(text("tpl.addNew"), new TemplateInstallClick(this, true));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dpToPx(48));
            lp.topMargin = dpToPx(8);
            foot.addView(addNew, lp);
        }
    }

    public void renderFooter() {
        buildFooter();
        refreshHeader();
    }

    public void refreshMeta() {
        refreshHeader();
    }

    public void refreshHeader() {
        if (statusText == null) {
            return;
        }
        String name = session != null ? session.kind : parseResult != null ? parseResult.name : null;
        statusText.setText(name != null ? name : "");
        statusText.setVisibility(name == null || name.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void refreshStatusBadge(String bundleId) {
        ItemStatus status = itemStates.get(bundleId);
        if (statusText != null && status != null) {
            statusText.setText(bundleId + " \u00b7 " + status.name().toLowerCase());
        }
    }

    public void renderWorkState() {
        if (workState == WorkState.WORKING) {
            setBusy(true, false);
        } else {
            clearLoading();
            setBusy(false, false);
        }
        errorMessage = workState == WorkState.ERROR ? errorText : null;
        renderFooter();
        if (showQuotaAction && foot != null) {
            foot.addView(createButton(text("aiBoard.upgrade"), v -> RenviNiaWidgetHelper.startProActivity(this, "aiBoard", null, null, false)));
        }
    }

    public void clearLoading() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        if (statusText != null) {
            statusText.setAlpha(1f);
        }
    }

    public void renderUnmetWish(String key) {
        String state = session != null ? (String) session.wishStates.get(key) : null;
        Log.i("XBAIBOARD", "wish " + key + " " + state);
        renderFooter();
    }

    public void setBusy(boolean on, boolean animate) {
        busy = on;
        if (contentBox != null) {
            contentBox.locked = on;
            contentBox.setAlpha(on && animate ? 0.5f : 1f);
        }
        if (overlayFrame != null && on) {
            overlayFrame.setVisibility(View.GONE);
        }
    }

    public void selectItem(View view) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = view;
        if (view != null) {
            view.setSelected(true);
        }
    }

    /** The replica items the user keeps selected (DashboardReplica.keys). */
    public void rebuildSelection() {
        activeSuspects.clear();
        DashboardReplica replica = ReplicaManager.currentDashboard;
        if (replica != null) {
            activeSuspects.addAll(replica.selectedItems());
        }
    }

    public void rebuildSummary() {
        refreshHeader();
        if (statusText != null && ReplicaManager.currentDashboard != null) {
            statusText.setText(StringResources.get(this, "dash.replica.selected").replace("{n}", String.valueOf(activeSuspects.size())));
            statusText.setVisibility(View.VISIBLE);
        }
    }

    /** After the content view is replaced: the card stays in place and the list keeps its scroll. */
    public void restoreState() {
        if (cardView != null) {
            cardView.setTranslationY(0f);
        }
        if (scrollView != null) {
            int y = scrollY;
            scrollView.post(() -> scrollView.scrollTo(0, y));
        }
    }

    public boolean usesFieldList() {
        return session != null;
    }

    public boolean hasTemplateInfo() {
        return tpl != null;
    }

    public boolean hasPreview() {
        return usesFieldList() ? !session.items.isEmpty() : tpl != null && !tpl.items.isEmpty();
    }

    public boolean isAllowed(CheckedResult op) {
        return session == null || !session.deselected.contains(cacheKey(op));
    }

    public void removeField(int index) {
        if (session != null && index >= 0 && index < session.items.size()) {
            Log.i("XBAIBOARD", "remove " + session.items.get(index).ref);
            session.items.remove(index);
            refreshPreview(this, false, null, 2);
        }
    }

    public void removeItem(int position) {
        Integer index = position >= 0 && position < fieldPositions.size() ? fieldPositions.get(position) : null;
        if (index != null) {
            removeField(index);
        }
    }

    public String slotKey(int index) {
        if (boardSnapshot == null) {
            return null;
        }
        List entries = ((ResolvedView) boardSnapshot.content).entries;
        return index >= 0 && index < entries.size() ? ((CredentialEntry2) entries.get(index)).ref + "#" + index : null;
    }

    public StatusRow statusRowAt(int index) {
        String key = slotKey(index);
        return key != null ? statuses.get(key) : null;
    }

    /** Sends the prompt: a first prompt starts a board, a later one adjusts the current board. */
    public void submitPrompt() {
        String text = inputField != null ? inputField.getText().toString().trim() : "";
        if (text.isEmpty() || busy || session == null) {
            return;
        }
        hideKeyboard();
        BundleConfig config = session;
        if (config.items.isEmpty()) {
            startSkeleton(text);
        } else {
            setBusy(true, true);
            TaskUiAction callback = new TaskUiAction(this, config, new ArrayList(config.items), text);
            pendingCallback = BoardClient.INSTANCE.createBoard(this, text, config.target != null ? config.target : "", config.name,
                    config.kind, new ArrayList<>(config.items), callback);
        }
    }

    /** The first prompt builds the board skeleton; the callback ends the loading state. */
    public void startSkeleton(String text) {
        BundleConfig config = session;
        workState = WorkState.WORKING;
        errorMessage = null;
        setBusy(true, false);
        if (statusText != null) {
            statusText.setText(text("aiBoard.working"));
            statusText.setVisibility(View.VISIBLE);
            ValueAnimator pulse = ValueAnimator.ofFloat(1f, 0.4f);
            pulse.setDuration(700L);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.addUpdateListener(a -> statusText.setAlpha((Float) a.getAnimatedValue()));
            pulse.start();
            loadingAnimator = pulse;
        }
        AiBoardSkeletonCallback callback = new AiBoardSkeletonCallback(this, SystemClock.elapsedRealtime(), config);
        skeletonJob = BoardClient.INSTANCE.createBoard(this, text, config.target != null ? config.target : "", null, null, null,
                callback);
    }

    public void submitInput() {
        submitPrompt();
    }

    public void startSearch() {
        submitPrompt();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            Object service = getSystemService(Context.INPUT_METHOD_SERVICE);
            if (service instanceof InputMethodManager) {
                ((InputMethodManager) service).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            focus.clearFocus();
        }
    }

    /** Places the previewed rows: on a new board (board limit checked) or on the active board. */
    public boolean installRows() {
        DashboardReplica replica = ReplicaManager.currentDashboard;
        Map record = replica != null ? replica.progress : null;
        String target = record != null ? (String) record.get("target") : null;
        if (target != null && DashboardStore.getBoard(target) != null) {
            // A replica's rows go to the board of its install record (DashboardReplicaInstaller).
        } else if (installMode == InstallPhase.NEW) {
            if (!DashboardStore.canAddBoard()) {
                errorMessage = text("boards.limit");
                return false;
            }
            Board board = DashboardStore.createBoard(session != null ? session.kind : parseResult != null ? parseResult.name : "");
            if (board == null) {
                return false;
            }
            target = board.boardId;
            if (record != null) {
                record.put("target", target);
            }
        } else {
            target = boardId != null ? boardId : DashboardStore.getActiveBoardId();
        }
        boolean pro = AppHelper.isPro(this);
        boolean all = true;
        // Each row goes first on the board, so the rows are placed last to first and land in the order shown.
        for (Object[] row : kotlin.collections.CollectionsKt.reversed(rowsToPlace())) {
            // The free widget limit stays in force: rows past it are not placed.
            if (!WidgetQuotas.isBelowLimit("widgets", DashboardStore.getAllItems().size(), pro)) {
                errorMessage = text("widgets.limit");
                return false;
            }
            HashMap<String, String> params = new HashMap<>((Map<String, String>) row[1]);
            if (row.length > 2 && row[2] != null) {
                // Under the record's brick id, a row placed by an earlier try is not placed twice.
                DashboardStore.insertItem(target, new DashItem((String) row[0], params, 0, (String) row[2], null, 16), 0);
            } else if (DashboardStore.addItem((String) row[0], target, params) == null) {
                all = false;
            }
        }
        return all;
    }

    private List<Object[]> rowsToPlace() {
        ArrayList<Object[]> rows = new ArrayList<>();
        if (usesFieldList()) {
            for (ItemRef item : session.items) {
                rows.add(new Object[]{item.ref, item.params});
            }
        } else if (ReplicaManager.currentDashboard != null) {
            // A replica places the items still selected, each under its install record's brick id.
            DashboardReplica replica = ReplicaManager.currentDashboard;
            Map bricks = ReplicaManager.asMap(replica.progress != null ? replica.progress.get("bricks") : null);
            List items = ((ResolvedView) replica.toBoard().content).view.items;
            List selected = replica.selectedItems();
            for (int i = 0; i < items.size(); i++) {
                BoardItem item = (BoardItem) items.get(i);
                if (!tpl.items.contains(item)) {
                    continue; // taken off with "\u2212"
                }
                rows.add(new Object[]{item.key(), item.params, bricks.get(((Map) selected.get(i)).get("key"))});
            }
        } else if (tpl != null) {
            for (Object o : tpl.items) {
                BoardItem item = (BoardItem) o;
                rows.add(new Object[]{item.key(), item.params});
            }
        }
        return rows;
    }

    public static Object installRows(TemplateInstallActivity activity, kotlin.coroutines.Continuation continuation) {
        return Boolean.valueOf(activity.installRows());
    }

    public void applyTemplatePlacement() {
        // A replica's rows are placed here; a failure leaves the screen in PARTIAL.
        DashboardReplica replica = ReplicaManager.currentDashboard;
        if (replica == null) {
            return;
        }
        boolean placed = installRows();
        if (replica.progress != null) {
            // The record keeps the board its rows went to; once all are placed it is complete and
            // the share starts afresh when opened again.
            replica.progress.put("complete", placed);
            ReplicaManager.writeJson(this, "dashboard-replica-" + replica.shareId + ".json", replica.progress);
        }
        if (!placed) {
            throw new IllegalStateException("placement failed");
        }
    }

    /** The install button: queue the bundles the rows need, then place the rows. */
    public static void applyChoice(TemplateInstallActivity activity, boolean isNew) {
        if (activity.busy || activity.viewMode == InstallPhase.INSTALLING) {
            return;
        }
        activity.installMode = isNew ? InstallPhase.NEW : InstallPhase.CURRENT;
        activity.viewMode = InstallPhase.INSTALLING;
        ArrayList<String> queue = new ArrayList<>();
        for (Object[] row : activity.rowsToPlace()) {
            String bundle = activity.getBundleName((String) row[0]);
            if (bundle != null && !queue.contains(bundle)) {
                if (BundleRegistry.findBundle(bundle) != null) {
                    activity.itemStates.put(bundle, ItemStatus.ALREADY);
                } else {
                    activity.itemStates.put(bundle, ItemStatus.PENDING);
                    queue.add(bundle);
                }
            }
        }
        activity.plan = new InstallPlan(queue, new ArrayList());
        activity.renderFooter();
        kotlinx.coroutines.BuildersKt.launch(activity.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, continuation) -> TemplateInstallRunnerKt.runInstallQueue(activity, queue, continuation));
    }

    public void onTemplateDone(boolean isNewBoard) {
        Log.i("XBAIBOARD", "template done newBoard=" + isNewBoard + " alerts=" + alertKeys.size());
        viewMode = InstallPhase.PREVIEW;
        int count = rowsToPlace().size();
        TemplateInstallTask done = new TemplateInstallTask(isNewBoard, this);
        Activity host = opener != null && opener.get() != null ? opener.get() : this;
        if (alertKeys.isEmpty()) {
            host.getWindow().getDecorView().post(new app.wishes.DispatchRunnable(host, this, count, 6));
            done.invoke();
            return;
        }
        // All queued alerts share one notification answer; SwitchLambda kind 19 creates them
        // (quota-full rules are skipped) and then runs the done step.
        ArrayList<kotlin.Pair<CheckedResult, JobRule>> pairs = new ArrayList<>();
        for (PendingKey key : alertKeys) {
            pairs.add(new kotlin.Pair<>(key.getOp(), key.getRule()));
        }
        boolean on = alertKeys.get(0).getGranted();
        alertKeys.clear();
        new app.ui.SwitchLambda(pairs, this, done, 19).invoke(Boolean.valueOf(on));
        alertCount = enabledCount + disabledCount;
        pausedCount = disabledCount;
        host.getWindow().getDecorView().post(new app.wishes.DispatchRunnable(host, this, count, 6));
    }

    public void onNotificationDecision(boolean granted) {
        kotlin.jvm.functions.Function1 callback = boardSpec;
        boardSpec = null;
        if (cardsLayout != null && cardsLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) cardsLayout.getParent()).removeView(cardsLayout);
        }
        cardsLayout = null;
        if (cardView != null) {
            cardView.animate().translationY(0f).setDuration(200L).start();
        }
        if (callback != null) {
            callback.invoke(Boolean.valueOf(granted));
        }
    }

    public void onNotifExplainerContinue() {
        onNotificationDecision(true);
    }

    public void onNotifExplainerSkip() {
        onNotificationDecision(false);
    }

    public String getBundleName(String ref) {
        // A widget ref is "bundleId/widgetId"; an alert's ref is "bundle.job".
        String bundle = ref != null ? BundleRegistry.bundleIdOf(ref) : null;
        if (bundle != null) {
            return bundle;
        }
        int dot = ref != null ? ref.lastIndexOf('.') : -1;
        return dot > 0 ? ref.substring(0, dot) : null;
    }

    public Map getBundleInfo(String ref) {
        Object entry = session != null ? session.widgets.get(ref) : null;
        return entry instanceof Map ? (Map) entry : null;
    }

    /** Slides the card out and closes the screen. */
    public void dismissCard() {
        if (closing) {
            return;
        }
        closing = true;
        // A replica closed here is no longer the one being set up (its draft stays to be offered again).
        ReplicaManager.close(this, false);
        hideKeyboard();
        if (cardView == null) {
            finish();
            return;
        }
        cardView.animate().translationY(cardView.getHeight()).setDuration(220L).withEndAction(new TemplateInstallAction2(this, 3)).start();
    }

    public void dismissBoard() {
        dismissCard();
    }

    public void refresh() {
        refreshPreview(this, false, null, 2);
    }

    /** Rebuilds the rows and footer; with scrollTop the list returns to its top; onDone runs after. */
    public static void refreshPreview(TemplateInstallActivity activity, boolean scrollTop, Object onDone, int mask) {
        if ((mask & 1) != 0) {
            scrollTop = false;
        }
        if ((mask & 2) != 0) {
            onDone = null;
        }
        if (activity.contentBox == null) {
            return;
        }
        activity.buildContent(activity.contentBox);
        activity.renderFooter();
        if (scrollTop) {
            activity.contentBox.post(new TemplateInstallAction2(activity, 2));
        }
        if (onDone instanceof Runnable) {
            ((Runnable) onDone).run();
        } else if (onDone instanceof kotlin.jvm.functions.Function0) {
            ((kotlin.jvm.functions.Function0) onDone).invoke();
        }
    }

    public static void refreshPreview$default(TemplateInstallActivity activity, boolean scrollTop, Object onDone, int mask) {
        refreshPreview(activity, scrollTop, onDone, mask);
    }

    public static void rebuild(TemplateInstallActivity activity, boolean scrollTop, Object onDone, int mask) {
        refreshPreview(activity, scrollTop, onDone, mask);
    }

    /** The key an alert operation is known by: its ref and its params in key order. */
    public static String cacheKey(CheckedResult op) {
        StringBuilder sb = new StringBuilder(op.ref);
        for (Map.Entry entry : new TreeMap<Object, Object>(op.params).entrySet()) {
            sb.append('\u0002').append(entry.getKey()).append('\u0001').append(entry.getValue());
        }
        return sb.toString();
    }

    public int maxCardHeight() {
        return (int) (getResources().getDisplayMetrics().heightPixels * 0.85f);
    }

    public TextView createButton(String label, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(label);
        button.setTextSize(16f);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dpToPxFloat(12f));
        bg.setColor(ThemeColors.accentColor(dark));
        button.setBackground(bg);
        button.setOnClickListener(listener);
        return button;
    }

    public String text(String key) {
        return StringResources.get(this, key);
    }

    public boolean isDarkTheme() {
        return dark;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * density);
    }

    public int dp(int value) {
        return dpToPx(value);
    }

    public float dpToPxFloat(float dp) {
        return dp * density;
    }

    @Override
    public void onBackPressed() {
        if (viewMode != InstallPhase.INSTALLING) {
            dismissCard();
        }
    }

    @Override
    protected void onDestroy() {
        kotlinx.coroutines.CoroutineScopeKt.cancel(scope, null);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        clearLoading();
        if (hostActivityRef != null && hostActivityRef.get() == this) {
            hostActivityRef = instanceRef = currentRef = null;
        }
        super.onDestroy();
    }

    /** Install buttons: current board or a new board. */
    static final class TemplateInstallClick implements View.OnClickListener {
        final TemplateInstallActivity activity;
        final boolean isNew;

        TemplateInstallClick(TemplateInstallActivity activity, boolean isNew) {
            this.activity = activity;
            this.isNew = isNew;
        }

        @Override
        public void onClick(View view) {
            new TemplateInstallTask(activity, isNew).invoke();
        }
    }
}
