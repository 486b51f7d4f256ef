/*
 * Builds a themed prompt board: a multi-line input row with caret icon and send button, a
 * suggestion flow panel, an error row and a compose note, stacked vertically. The constructor
 * creates every view, registers the instance in a weak static set and restores any shared draft
 * text, then calls refreshState and refreshErrorRow. canSendNow (a gate exists and not composing)
 * drives the shared state: refreshState locks the field behind a tap overlay, updateSendVisibility
 * picks send button or suggestions, and submit returns early. Otherwise submit validates the text,
 * checks a stored consent timestamp, and either shows a consent sheet or hands a BundleConfig to
 * BoardClient.session and opens the board.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds its views in final fields so refreshState, updateSendVisibility and setComposing can
 * update the same views after construction.
 */
public final class AiBoardView extends LinearLayout {
    /**
     * Static and shared by every instance; the constructor copies it into the new field when it is
     * non-empty.
     */
    public static String draftText = "";
    /**
     * Weak-keyed, so an entry goes away once its view is garbage collected; each constructor call
     * adds its own instance.
     */
    public static final Set<AiBoardView> liveInstances =
            Collections.newSetFromMap(new WeakHashMap<AiBoardView, Boolean>());
    
    public final Activity activity;
    public final boolean darkTheme;
    public final DashboardAction host;
    /**
     * Set to "current" by the only constructor; launchSkeleton passes it into BundleConfig and
     * writes it into the log line.
     */
    public final String targetId;
    public final float density;
    
    public final FrameLayout inputFrame;
    public final FrameLayout sendButton;
    public final EditText inputField;
    
    public final TextView noteView;
    public final View composeOverlay;
    public final FlowLayout suggestionPanel;
    public final LinearLayout errorRow;
    
    /**
     * The constructor always sets enabled to true and onCancel to null; launchSkeleton copies
     * onCancel into the config unchanged.
     */
    public final boolean enabled;
    /**
     * A null gate turns off compose mode completely: setComposing returns at once and canSendNow
     * is always false.
     */
    public final L4.a_2 composeGate;
    public final L4.a_2 onCancel;
    
    /**
     * Changed only through setComposing; it controls the note's visibility, where the error row
     * sits and the result of canSendNow.
     */
    public boolean composing;
    public boolean closedByServer;
    /**
     * Non-null means refreshErrorRow shows the warning row; submit sets it for rejected text and
     * launchSkeleton clears it.
     */
    public String errorText;
    public L4.a_2 onBuilt;
    
    public int instanceToken;
    /**
     * Starts empty; launchSkeleton passes it to both BundleConfig and ThemeColors.openBoard.
     */
    public String conversationId = "";
    public String pendingReason;
    
    /**
     * refreshState and refreshErrorRow run last because they read the field, overlay, note, send
     * button and error row, which must all exist by then.
     */
    public AiBoardView(final Activity activity, final boolean darkTheme, final DashboardAction host, final SwitchStateAction composeGate) {
        super(activity);
        this.activity = activity;
        this.darkTheme = darkTheme;
        this.host = host;
        this.targetId = "current";
        this.enabled = true;
        this.onCancel = null;
        this.composeGate = composeGate;
        // Every dp size here is multiplied by this and truncated to int, e.g. 22dp at density 2.75
        // gives (int)60.5 = 60 px.
        this.density = activity.getResources().getDisplayMetrics().density;
        this.instanceToken = new Random().nextInt();
        
        // Children are added in order: input row, suggestions, error row, note; setComposing later
        // moves only the error row.
        this.setOrientation(1);
        
        // --- 输入行：输入框 + 底部发送按钮（默认隐藏，有文字时出现）---
        final EditText field = new EditText(activity);
        field.setBackground(null);
        field.setPadding(0, 0, 0, 0);
        field.setTextSize(2, 15.0f);
        field.setTextColor(ColorStateList.valueOf(ThemeColors.textColor(darkTheme)));
        field.setHintTextColor(ThemeColors.hintColor(darkTheme));
        field.setHint(StringResources.get(activity, "aiBoard.placeholder"));
        field.setGravity(8388659);
        final int lineH = (int)(22.0f * this.density);
        // On API 28 and up the line height is set directly; below that it is emulated by adding
        // the gap between the target height and the font's natural height (descent minus ascent),
        // e.g. 60 px target and 41 px font gives 19 px of extra spacing.
        if (Build.VERSION.SDK_INT >= 28) {
            field.setLineHeight(lineH);
        }
        else {
            final Paint.FontMetricsInt fm = field.getPaint().getFontMetricsInt();
            field.setLineSpacing((float)lineH - (fm.descent - fm.ascent), 1.0f);
        }
        // The field grows from 2 to 4 lines and then scrolls inside itself; with horizontal
        // scrolling off, long text wraps.
        field.setMinLines(2);
        field.setRawInputType(16385);
        field.setHorizontallyScrolling(false);
        field.setMaxLines(4);
        field.setVerticalScrollBarEnabled(true);
        field.setImeOptions(4);
        field.setOnEditorActionListener(new BoardEditorActionListener(0, this));
        field.setOnKeyListener(new BoardKeyListener(0, this));
        if (Build.VERSION.SDK_INT >= 29) {
            final GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(ThemeColors.accentColor(darkTheme));
            // The cursor is 1.5dp wide but never under 2 px; at density 1, (int)1.5 = 1 is raised
            // to 2.
            final int n = (int)(1.5f * this.density);
            cursor.setSize(Math.max(n, 2), 0);
            field.setTextCursorDrawable(cursor);
        }
        field.setImportantForAutofill(2);
        this.inputField = field;
        
        // The send button starts GONE; updateSendVisibility decides when it appears.
        final FrameLayout send = new FrameLayout(activity);
        final GradientDrawable sdBg = LayoutUtils.createShapeDrawable(1);
        sdBg.setColor(ThemeColors.accentColor(darkTheme));
        send.setBackground(sdBg);
        final ImageView sdIcon = new ImageView(activity);
        sdIcon.setImageResource(2131165355);
        sdIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.onAccentColor(darkTheme)));
        final int sdIs = (int)(16.0f * this.density);
        final FrameLayout.LayoutParams sdIlp = new FrameLayout.LayoutParams(sdIs, sdIs, 17);
        send.addView(sdIcon, sdIlp);
        send.setContentDescription(StringResources.get(activity, "aiBoard.send"));
        send.setClickable(true);
        send.setOnClickListener(new BoardClickListener(this, 0));
        send.setVisibility(View.GONE);
        this.sendButton = send;
        
        // The 14dp start padding plus the field's 28dp start margin keep the 18dp caret icon clear
        // of the text, and the 40dp bottom margin leaves a band under the text for the 34dp send
        // button.
        final FrameLayout iRow = new FrameLayout(activity);
        iRow.setPadding((int)(14.0f * this.density), (int)(12.0f * this.density), (int)(8.0f * this.density), 0);
        final ImageView caret = new ImageView(activity);
        caret.setImageResource(2131165356);
        caret.setImageTintList(ColorStateList.valueOf(ThemeColors.accentColor(darkTheme)));
        caret.setImportantForAccessibility(2);
        final FrameLayout.LayoutParams caLp = new FrameLayout.LayoutParams((int)(18.0f * this.density), (int)(18.0f * this.density));
        caLp.topMargin = (int)(2.0f * this.density);
        iRow.addView(caret, caLp);
        final FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(-1, -2);
        fp.setMarginStart((int)(28.0f * this.density));
        fp.setMarginEnd((int)(4.0f * this.density));
        fp.bottomMargin = (int)(40.0f * this.density);
        iRow.addView(field, fp);
        final FrameLayout.LayoutParams sbLp = new FrameLayout.LayoutParams((int)(34.0f * this.density), (int)(34.0f * this.density), 8388693);
        sbLp.bottomMargin = (int)(8.0f * this.density);
        iRow.addView(send, sbLp);
        iRow.setClickable(true);
        iRow.setOnClickListener(new BoardClickListener(this, 1));
        this.inputFrame = iRow;
        // Added to the input row last, so it sits above the field and catches taps while visible;
        // refreshState shows it only while canSendNow is true.
        final View ov = new View(activity);
        ov.setClickable(true);
        ov.setContentDescription(StringResources.get(activity, "aiBoard.placeholder"));
        ov.setOnClickListener(new BoardClickListener(this, 2));
        ov.setVisibility(View.GONE);
        this.composeOverlay = ov;
        this.inputFrame.addView(this.composeOverlay, new FrameLayout.LayoutParams(-1, -1));
        
        // Starts in the unfocused look; the focus listener attached on the next line is added only
        // after this.
        this.applyFrameStyle(false);
        field.setOnFocusChangeListener(new BoardFocusListener(this, 0));
        field.addTextChangedListener(new ChangeWatcher(0, this));
        this.addView(iRow, new LinearLayout.LayoutParams(-1, -2));
        
        // One 8dp value serves as both FlowLayout gaps and as the top margin of the suggestion
        // panel and the error row.
        final int log = (int)(8.0f * this.density);
        this.suggestionPanel = new FlowLayout(activity, log, log);
        final LinearLayout.LayoutParams sugLp = new LinearLayout.LayoutParams(-1, -2);
        sugLp.topMargin = log;
        this.addView(this.suggestionPanel, sugLp);
        
        // Left empty here; refreshErrorRow adds or removes its icon and text.
        final LinearLayout errRow = new LinearLayout(activity);
        errRow.setOrientation(0);
        errRow.setGravity(Gravity.CENTER_VERTICAL);
        errRow.setPadding((int)(4.0f * this.density), 0, (int)(4.0f * this.density), 0);
        this.errorRow = errRow;
        final LinearLayout.LayoutParams erLp = new LinearLayout.LayoutParams(-1, -2);
        erLp.topMargin = log;
        this.addView(this.errorRow, erLp);
        
        // 底部提示文本（作曲模式下显示）
        final TextView note = new TextView(activity);
        note.setText(StringResources.get(activity, "aiBoard.compose.note"));
        note.setTextSize(2, 13.0f);
        note.setTextColor(ThemeColors.hintColor(darkTheme));
        note.setPadding((int)(4.0f * this.density), 0, (int)(4.0f * this.density), 0);
        note.setVisibility(View.GONE);
        this.noteView = note;
        final LinearLayout.LayoutParams noteLp = new LinearLayout.LayoutParams(-1, -2);
        // Reuses the 16dp send-icon size as the note's top margin.
        noteLp.topMargin = sdIs;
        this.addView(this.noteView, noteLp);
        
        // When a draft is restored the caret goes to the end, so the user keeps typing after the
        // existing text.
        AiBoardView.liveInstances.add(this);
        if (AiBoardView.draftText.length() > 0) {
            this.inputField.setText(AiBoardView.draftText);
            this.inputField.setSelection(this.inputField.getText().length());
        }
        this.refreshState();
        this.refreshErrorRow();
    }
    
    // Posted after entering compose mode: moves the caret to the end and shows the keyboard.
    public static void focusComposerAtEnd(final AiBoardView view) {
        setComposing$lambda$24(view);
    }
    
    private static final void setComposing$lambda$24(final AiBoardView view) {
        if (view.composing) {
            final EditText field = view.inputField;
            field.setSelection(field.getText().length());
            view.showKeyboard();
        }
    }
    
    public final boolean getComposing() {
        return this.composing;
    }

    public final L4.a_2 getOnBuilt() {
        return this.onBuilt;
    }
    
    public final boolean getClosedByServer() {
        return this.closedByServer;
    }
    
    public final void setOnBuilt(final L4.a_2 onBuilt) {
        this.onBuilt = onBuilt;
    }
    
    /**
     * When canSendNow is true the field loses focus and cannot be focused, and the overlay covers
     * it; otherwise the field can be focused and the overlay is hidden. The note follows composing
     * only. The method ends by updating the send button and suggestions.
     */
    public final void refreshState() {
        final boolean canSend = this.canSendNow();
        // Focus is cleared before focusability is turned off, so a focused field does not stay
        // active while it is locked.
        if (canSend && this.inputField.hasFocus()) {
            this.inputField.clearFocus();
        }
        this.inputField.setFocusable(!canSend);
        this.inputField.setFocusableInTouchMode(!canSend);
        final View composeOverlay = this.composeOverlay;
        int visibility2;
        if (canSend) {
            visibility2 = 0;
        }
        else {
            visibility2 = 8;
        }
        composeOverlay.setVisibility(visibility2);
        this.noteView.setVisibility(this.composing ? View.VISIBLE : View.GONE);
        if (canSend) {
            final CharSequence text = this.inputField.getText();
            if (text.length() > 0) {
                // Selecting position 0 scrolls the locked field back to the start of its text; the
                // posted task runs after this change has been applied.
                this.inputField.setSelection(0);
                this.inputField.post(new ScrollOrRefreshTask(this, 0));
            }
        }
        this.updateSendVisibility();
    }
    
    /**
     * The field is focused first so the input method attaches to it; if the service is not an
     * InputMethodManager, only the focus changes.
     */
    public final void showKeyboard() {
        this.inputField.requestFocus();
        final Object systemService = this.activity.getSystemService("input_method");
        final InputMethodManager imm = (systemService instanceof InputMethodManager) ? ((InputMethodManager)systemService) : null;
        final InputMethodManager imm2 = imm;
        if (imm2 != null) {
            imm2.showSoftInput(this.inputField, 1);
        }
    }
    
    /**
     * Uses the field's window token to close the keyboard, then clears focus, so the field loses
     * focus even when no InputMethodManager is returned.
     */
    public final void hideKeyboard() {
        final Object systemService = this.activity.getSystemService("input_method");
        final InputMethodManager imm = (systemService instanceof InputMethodManager) ? ((InputMethodManager)systemService) : null;
        final View token = this.inputField;
        final InputMethodManager imm2 = imm;
        if (imm2 != null) {
            imm2.hideSoftInputFromWindow(token.getWindowToken(), 0);
        }
        this.inputField.clearFocus();
    }
    
    /**
     * Builds a new background each call with a 16dp corner radius. Focused: a 1.5dp accent stroke;
     * unfocused: a 0.5dp hairline; both are at least 1 px, e.g. density 1.5 gives round(0.75) = 1.
     * Only the light theme sets the outline and elevation (6dp with tinted shadows on API 28+,
     * otherwise 2dp); the dark theme leaves elevation unchanged.
     */
    public final void applyFrameStyle(final boolean focus) {
        final float d = this.density;
        final float r = 16 * d;
        final GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(r);
        gd.setColor(Color.parseColor(this.darkTheme ? "#15171A" : "#FFFFFF"));

        if (focus) {
            final int st = Math.max(1, Math.round(1.5f * d));
            gd.setStroke(st, Color.parseColor(this.darkTheme ? "#6FE8BE" : "#128F66"));
        }
        else {
            final int st2 = Math.max(1, Math.round(0.5f * d));
            gd.setStroke(st2, Color.parseColor(this.darkTheme ? "#17FFFFFF" : "#140F141E"));
        }
        this.inputFrame.setBackground(gd);
        if (!this.darkTheme) {
            this.inputFrame.setOutlineProvider(new RoundOutlineProvider2(r, 0));
            if (Build.VERSION.SDK_INT >= 28) {
                this.inputFrame.setElevation(6 * d);
                this.inputFrame.setOutlineSpotShadowColor(Color.argb(92, 15, 20, 30));
                this.inputFrame.setOutlineAmbientShadowColor(Color.argb(102, 15, 20, 30));
            }
            else {
                this.inputFrame.setElevation(2 * d);
            }
        }
    }
    
    /**
     * All children are removed on every call, so repeated calls never stack icons; a null
     * errorText just hides the row.
     */
    public final void refreshErrorRow() {
        final LinearLayout row = this.errorRow;
        row.removeAllViews();
        if (this.errorText != null) {
            final Activity ctx = this.activity;
            final ImageView icon = new ImageView(ctx);
            icon.setImageResource(2131165487);
            icon.setImageTintList(
                    ColorStateList.valueOf(Color.parseColor(this.darkTheme ? "#F2B655" : "#B45309")));
            final LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(
                    (int)(14.0f * this.density), (int)(14.0f * this.density));
            ilp.gravity = Gravity.TOP;
            ilp.topMargin = (int)(2.0f * this.density);
            row.addView(icon, ilp);
            final TextView t = new TextView(ctx);
            t.setText(this.errorText);
            t.setTextSize(2, 13.0f);
            t.setTextColor(Color.parseColor(this.darkTheme ? "#F2B655" : "#B45309"));
            // Zero width with weight 1 lets the message take the rest of the row beside the 14dp
            // icon and wrap.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1.0f);
            lp.setMarginStart((int)(6.0f * this.density));
            row.addView(t, lp);
            row.setVisibility(View.VISIBLE);
        }
        else {
            row.setVisibility(View.GONE);
        }
    }
    
    /**
     * Clears any previous error before anything else. Does nothing more once the activity is
     * finishing or destroyed. Otherwise the trimmed text, conversation id and target go into a
     * BundleConfig, which is stored in the static BoardClient.session before the board is opened
     * for the host's board id.
     */
    public final void launchSkeleton(final String text) {
        this.errorText = null;
        this.refreshErrorRow();
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            final BundleConfig cfg = new BundleConfig(
                    WidgetUrlCodec.trimWhitespace(text), this.conversationId, this.targetId);
            cfg.owner = this.host.controller.boardId;
            cfg.onCancel = this.onCancel;
            cfg.listener = new DispatchingAction(0, this);
            BoardClient.session = cfg;
            Log.i("XBAIBOARD", "send → skeleton panel (target=" + this.targetId + ")");
            ThemeColors.openBoard(this.activity, cfg.owner, this.conversationId);
        }
    }
    
    /**
     * Returns at once while canSendNow is true. The limit counts code points, not chars: 300 emoji
     * are 600 chars but 300 code points and pass, while 301 code points or whitespace-only text (0
     * after trimming) set the error instead.
     */
    public final void submit() {
        if (this.canSendNow()) {
            return;
        }
        final String raw = this.inputField.getText().toString();
        final String trim = WidgetUrlCodec.trimWhitespace(raw);
        final int count = trim.codePointCount(0, trim.length());
        boolean ok = false;
        if (1 <= count && count < 301) {
            ok = true;
        }
        if (!ok) {
            this.errorText = StringResources.get(this.activity, "aiBoard.err.badText");
            this.refreshErrorRow();
            return;
        }
        // The keyboard is closed before either path, so it does not cover the consent sheet or
        // stay up when the board opens.
        this.hideKeyboard();
        // Consent is stored as a timestamp; a read failure counts as not consented.
        boolean consented;
        try {
            // Only a stored timestamp above 0 counts; a missing key reads as the default 0 and
            // means not consented.
            consented = this.activity.getSharedPreferences("xb_ai_board", 0).getLong("consentAt", 0L) > 0L;
        }
        catch (Throwable e) {
            consented = false;
        }
        if (!consented) {
            // Carries the untrimmed text; launchSkeleton trims it itself, as on the direct path.
            final PermissionRunnable action = new PermissionRunnable(this, raw, 0);
            final View overlay = WidgetHelpers.overlayView;
            // A stored overlay that is no longer attached is dropped. An attached one stays, and
            // then no second sheet is built and this call ends without sending.
            if (overlay == null || !overlay.isAttachedToWindow()) {
                WidgetHelpers.overlayView = null;
            }
            if (WidgetHelpers.overlayView == null) {
                // Without the activity's content frame there is no host for the sheet, and nothing
                // more happens.
                final FrameLayout root = (FrameLayout)this.activity.findViewById(android.R.id.content);
                if (root != null) {
                    final Activity ctx = this.activity;
                    final float density = ctx.getResources().getDisplayMetrics().density;
                    // The sheet reads its theme from ThemeColors.themeName instead of this view's
                    // darkTheme field.
                    final boolean dark = ThemeColors.themeName(ctx).equals("dark");
                    final Typeface titleTf = (Build.VERSION.SDK_INT >= 28) ? fonts.FontWeights.semiBold(Typeface.DEFAULT)
                            : Typeface.DEFAULT_BOLD;
                    // The scrim starts fully transparent and fades in over 220 ms once everything
                    // is attached; being clickable, it keeps taps from reaching the content below.
                    final View scrim = new View(ctx);
                    scrim.setBackgroundColor(Color.parseColor("#59000000"));
                    scrim.setAlpha(0.0f);
                    scrim.setClickable(true);
                    final LinearLayout col = new LinearLayout(ctx);
                    col.setOrientation(1);
                    final int pad = (int)(24.0f * density);
                    final int n = (int)LayoutUtils.dp(density, 28);
                    final int n2 = (int)LayoutUtils.dp(density, 24);
                    final int n3 = (int)LayoutUtils.dp(density, 20);
                    final int navId = ctx.getResources().getIdentifier("navigation_bar_height",
                            "dimen", "android");
                    // The system navigation bar height, when the dimen exists, is added to the
                    // 20dp bottom padding, e.g. 60 px plus a 126 px bar gives 186 px, so the
                    // buttons stay above the bar.
                    col.setPadding(pad, n, n2, n3
                            + ((navId > 0) ? ctx.getResources().getDimensionPixelSize(navId) : 0));
                    final TextView title = new TextView(ctx);
                    title.setText(StringResources.get(ctx, "aiBoard.consent.title"));
                    title.setTextSize(20.0f);
                    title.setTypeface(titleTf);
                    title.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
                    col.addView(title);
                    final TextView sub = new TextView(ctx);
                    sub.setText(StringResources.get(ctx, "aiBoard.consent.sub"));
                    sub.setTextSize(13.5f);
                    sub.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
                    sub.setLineSpacing((float)(int)(3.0f * density), 1.0f);
                    final LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(-1, -2);
                    subLp.topMargin = (int)LayoutUtils.dp(density, 6);
                    col.addView(sub, subLp);
                    // Each entry carries an icon resource (read back as field a) and a text (field
                    // b); placeholders are filled in first, with {n} taking
                    // BoardClient.resolveWidgetLimit.
                    final Iterable rows = y4.l_2.V(new x4.f_2[] {
                            new x4.f_2(2131165396, U4.z_2.v0(
                                    StringResources.get(ctx, "aiBoard.consent.who"),
                                    "{provider}", "Anthropic")),
                            new x4.f_2(2131165446, StringResources.get(ctx,
                                    "aiBoard.consent.notRead")),
                            new x4.f_2(2131165481, U4.z_2.v0(
                                    StringResources.get(ctx, "aiBoard.consent.login"),
                                    "{n}", String.valueOf(BoardClient.resolveWidgetLimit(ctx)))) });
                    final ViewGroup card = LayoutUtils.createOrientedLayout(ctx, 1);
                    int i = 0;
                    for (final Object obj : rows) {
                        int n4;
                        if ((n4 = i) < 0) {
                            y4.l_2.Z();
                            throw null;
                        }
                        final x4.f_2 p = (x4.f_2)obj;
                        final int px = ((Number)p.a).intValue();
                        final String ptxt = (String)p.b;
                        // Insert divider
                        if (n4 > 0) {
                            final View div = new View(ctx);
                            div.setBackgroundColor(Color
                                    .parseColor(dark ? "#262A31" : "#E4E7EC"));
                            card.addView(div, new LinearLayout.LayoutParams(-1,
                                    Math.max(1, Math.round(density))));
                        }
                        // Row layout
                        final LinearLayout rr = LayoutUtils
                                .createGravityLayout(ctx, 0, 16);
                        rr.setPadding(0, (int)LayoutUtils.dp(density, 11), 0, (int)LayoutUtils.dp(density, 11));
                        // Icon box
                        final FrameLayout box = new FrameLayout(ctx);
                        final GradientDrawable bgDrawable = new GradientDrawable();
                        bgDrawable.setCornerRadius((int)LayoutUtils.dp(density, 9));
                        bgDrawable.setColor(Color.parseColor(dark ? "#38000000" : "#0D0F141E"));
                        box.setBackground(bgDrawable);
                        final ImageView iv = new ImageView(ctx);
                        iv.setImageResource(px);
                        iv.setImageTintList(ColorStateList.valueOf(
                                Color.parseColor(dark ? "#8E939B" : "#6B7280")));
                        box.addView(iv,
                                new FrameLayout.LayoutParams(
                                        (int)LayoutUtils.dp(density, 16), (int)LayoutUtils.dp(density, 16), 17));
                        rr.addView(box,
                                new LinearLayout.LayoutParams(
                                        (int)LayoutUtils.dp(density, 28), (int)LayoutUtils.dp(density, 28)));
                        final TextView pt = new TextView(ctx);
                        pt.setText(ptxt);
                        pt.setTextSize(14.0f);
                        pt.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
                        pt.setLineSpacing((float)(int)(2.0f * density), 1.0f);
                        final LinearLayout.LayoutParams ptLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
                        ptLp.setMarginStart((int)LayoutUtils.dp(density, 12));
                        rr.addView(pt, ptLp);
                        card.addView(rr);
                        i = n4 + 1;
                    }
                    final LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(-1, -2);
                    cardLp.topMargin = (int)LayoutUtils.dp(density, 12);
                    col.addView(card, cardLp);
                    final FrameLayout panel = new FrameLayout(ctx);
                    panel.setClickable(true);
                    final GradientDrawable bg = new GradientDrawable();
                    bg.setColor(Color.parseColor(dark ? "#20232A" : "#FFFFFF"));
                    final float cr = (int)(20.0f * density);
                    // Only the top two corners are rounded and the bottom corners stay square.
                    bg.setCornerRadii(new float[] { cr, cr, cr, cr, 0.0f, 0.0f, 0.0f, 0.0f });
                    panel.setBackground(bg);
                    panel.addView(col, new FrameLayout.LayoutParams(-1, -2));
                    final FrameLayout overlayRoot = new FrameLayout(ctx);
                    overlayRoot.addView(scrim, new FrameLayout.LayoutParams(-1, -1));
                    final int sw = ctx.getResources().getDisplayMetrics().widthPixels;
                    // The sheet is as wide as the screen but at most 440dp, e.g. at density 2 the
                    // cap is 880 px, so a 1080 px screen gets 880.
                    final int capW = (int)LayoutUtils.dp(density, 440);
                    final FrameLayout.LayoutParams panelLp = new FrameLayout.LayoutParams(
                            Math.min(sw, capW), -2);
                    panelLp.gravity = 81;
                    overlayRoot.addView(panel, panelLp);
                    // Internal closure state
                    final M4.m_2 closed = new M4.m_2();
                    final M4.r_2 cbRef = new M4.r_2();
                    final Button startBtn = new Button(ctx);
                    startBtn.setAllCaps(false);
                    startBtn.setText(StringResources.get(ctx, "aiBoard.consent.start"));
                    startBtn.setTextSize(17.0f);
                    startBtn.setTypeface(Typeface.DEFAULT_BOLD);
                    startBtn.setTextColor(Color.parseColor(dark ? "#0B0C0E" : "#FFFFFF"));
                    startBtn.setStateListAnimator(null);
                    final GradientDrawable btnBg = new GradientDrawable();
                    btnBg.setColor(Color.parseColor(dark ? "#6FE8BE" : "#128F66"));
                    btnBg.setCornerRadius((int)(14.0f * density));
                    startBtn.setBackground(btnBg);
                    // Only the start handler also gets the pending send action holding the raw
                    // text.
                    startBtn.setOnClickListener(
                            new ClickActionListener(ctx, action, closed, cbRef, scrim, panel, root, overlayRoot));
                    final LinearLayout.LayoutParams sbLp = new LinearLayout.LayoutParams(-1, (int)LayoutUtils.dp(density, 50));
                    sbLp.topMargin = (int)LayoutUtils.dp(density, 16);
                    col.addView(startBtn, sbLp);
                    final TextView later = new TextView(ctx);
                    later.setText(StringResources.get(ctx, "aiBoard.consent.later"));
                    later.setTextSize(15.0f);
                    later.setGravity(Gravity.CENTER);
                    later.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
                    later.setClickable(true);
                    later.setOnClickListener(
                            new ClickHandler3(closed, cbRef, scrim, panel, root, overlayRoot, 0));
                    final LinearLayout.LayoutParams lpLp = new LinearLayout.LayoutParams(-1, (int)LayoutUtils.dp(density, 44));
                    lpLp.topMargin = (int)LayoutUtils.dp(density, 4);
                    col.addView(later, lpLp);
                    scrim.setOnClickListener(
                            new ClickHandler3(closed, cbRef, scrim, panel, root, overlayRoot, 1));
                    // Focus in touch mode plus the requestFocus below let the key listener receive
                    // the back key.
                    overlayRoot.setFocusableInTouchMode(true);
                    overlayRoot.setOnKeyListener(
                            new BackKeyListener4(closed, cbRef, scrim, panel, root, overlayRoot));
                    root.addView(overlayRoot, new FrameLayout.LayoutParams(-1, -1));
                    final app.inline.ActionTask dismiss = new app.inline.ActionTask(closed, cbRef, scrim, panel, root,
                            overlayRoot, 1);
                    final BackCallbackAttachListener listener = new BackCallbackAttachListener(overlayRoot, dismiss::invoke);
                    // On API 33 and up the back callback is registered on attach; since the sheet
                    // was just added to root, it may already be attached and would miss that
                    // event, so it is registered directly.
                    if (Build.VERSION.SDK_INT >= 33) {
                        overlayRoot.addOnAttachStateChangeListener(listener);
                        if (overlayRoot.isAttachedToWindow()) {
                            listener.register();
                        }
                    }
                    cbRef.a = listener;
                    // Storing the sheet globally lets the next submit find it and skip building a
                    // duplicate.
                    WidgetHelpers.overlayView = overlayRoot;
                    overlayRoot.requestFocus();
                    scrim.animate().alpha(1.0f).setDuration(220L).start();
                    panel.post(new LayoutAction(panel, 0));
                }
            }
        }
        else {
            this.launchSkeleton(raw);
        }
    }

    /**
     * True only when a gate exists and compose mode is off; with no gate it is always false.
     */
    public final boolean canSendNow() {
        return this.composeGate != null && !this.composing;
    }

    /**
     * The send button shows only when the J0 check is false and canSendNow is false; the
     * suggestions show only when the check is true and the panel has at least one child.
     */
    public final void updateSendVisibility() {
        final boolean hasText = U4.r_2.J0(this.inputField.getText().toString());
        final boolean showSuggest = hasText;
        final boolean showSend = !showSuggest && !this.canSendNow();
        this.sendButton.setVisibility(showSend ? View.VISIBLE : View.GONE);
        this.suggestionPanel.setVisibility(
                (showSuggest && this.suggestionPanel.getChildCount() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing without a gate or when the value is unchanged. The keyboard is hidden when
     * leaving compose mode, and a task is posted after refreshState when entering it.
     */
    public final void setComposing(final boolean value) {
        if (this.composeGate == null || this.composing == value) {
            return;
        }
        this.composing = value;
        if (!value) {
            this.hideKeyboard();
        }
        final View err = this.errorRow;
        final ViewGroup.LayoutParams lp = err.getLayoutParams();
        // The row is removed before the index is read, so indexOfChild reflects the remaining
        // children. Composing puts it right after the input frame, otherwise after the suggestion
        // panel, and its old layout params keep the top margin.
        this.removeView(err);
        final View before = value ? this.inputFrame : (View) this.suggestionPanel;
        this.addView(err, indexOfChild(before) + 1, lp);
        this.refreshState();
        if (value) {
            this.post(new ScrollOrRefreshTask(this, 1));
        }
    }
}
