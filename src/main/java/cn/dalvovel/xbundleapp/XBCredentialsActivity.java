/*
 * Builds and refreshes a full-screen credentials screen entirely in code: a fixed header laid over
 * a scroll view that lists stored credential entries and, grouped per bundle, the credential slots
 * each bundle's manifest declares, each slot with a badge for its binding state. onCreate
 * initializes BundleRepo and CredentialStore before the first buildContent call, because
 * buildContent reads both. buildContent also records a digest of slot bindings and entries, and
 * onResume recomputes it and rebuilds only on a difference. The make* helpers create themed views
 * and pick light or dark colors on every call. showSheet overlays a bottom sheet with a scrim,
 * drag handling and back or key dismissal, and handleBindIntent consumes OAuth callbacks or bind
 * extras from an Intent.
 */
package cn.dalvovel.xbundleapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import D2.c_2;

public final class XBCredentialsActivity extends Activity {
    /**
     * Screen density read in onCreate. Until then it stays 1.0, so any dp call made before
     * onCreate would return unscaled pixels.
     */
    public float density = 1.0f;
    /**
     * Scroll view that buildContent refills on each rebuild. onCreate creates it once before the
     * first build, and buildContent's null checks depend on that order.
     */
    public ScrollView scroll;
    /**
     * Digest from computeStateDigest taken at the last buildContent. onResume compares it against
     * a fresh digest to decide whether to rebuild.
     */
    public String lastStateDigest = "";
    public final int matchParent = -1;
    public final int wrapContent = -2;
    /**
     * Set when showSheet starts building a sheet, so a second call returns at once instead of
     * stacking another overlay. It is cleared again if the content frame is missing.
     */
    public boolean sheetOpen;
    /**
     * The four credential mode names, built once through y4.l_2.V and shared by all instances.
     */
    public static final List credentialModes = y4.l_2.V(new String[]{"token", "bearer", "header", "query"});

    /**
     * Static form of the locale lookup, taking the activity as an argument and delegating to
     * WidgetHelpers.resolveLocaleTag.
     */
    public static final String localeTag(XBCredentialsActivity activity) {
        return WidgetHelpers.resolveLocaleTag(activity);
    }

    /**
     * Re-evaluated on every call rather than cached, so views built after a theme change pick up
     * the new colors.
     */
    public final boolean isDarkTheme() {
        return ThemeColors.themeMode(this).equals("dark");
    }

    /**
     * Converts a dp count to pixels by multiplying with density and truncating toward zero. For
     * example, dp(16) at density 2.75 gives (int) 44.0 = 44, and dp(3) at density 1.5 gives (int)
     * 4.5 = 4.
     */
    public final int dp(Integer n) {
        return (int) (n.floatValue() * this.density);
    }

    /**
     * Maps a credential type string to a localized kind label. "jwt-assertion" selects the
     * private-key label, "oauth2" the OAuth label, and any other type falls through to the generic
     * key label.
     */
    public final String kindLabel(String str) {
        return M4.j_2.a(str, "jwt-assertion") ? StringResources.a(this, "cred.kindPrivateKey") :
                M4.j_2.a(str, "oauth2") ? StringResources.a(this, "cred.kindOAuth") : StringResources.a(this, "cred.kindKey");
    }

    /**
     * Looks up the platform status_bar_height dimension by name. If the identifier is not found
     * (0), it falls back to 24 dp computed from display metrics, for example 72 px at density 3.
     */
    public final int statusBarHeight() {
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : (int) (24 * getResources().getDisplayMetrics().density);
    }

    /**
     * Small medium-weight caption placed above each card. The muted color is chosen per theme.
     */
    public final TextView makeSectionTitle(String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextSize(13.0f);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // The value returned by ViewUtils.applyTextColor (given the color, the view and 4) is
        // multiplied by density and used as the left padding. Top, right and bottom padding stay
        // 0.
        textView.setPadding((int) (ViewUtils.applyTextColor(isDarkTheme() ? "#8E939B" : "#6B7280", textView, 4) * this.density), 0, 0, 0);
        return textView;
    }

    /**
     * Secondary line under a row label. maxLines goes to ViewUtils.styleText with the muted color,
     * text past that limit is cut with an end ellipsis, and a 3 dp top padding separates it from
     * the label.
     */
    public final TextView makeSubtitle(int maxLines, String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextSize(13.0f);
        ViewUtils.styleText(isDarkTheme() ? "#8E939B" : "#6B7280", textView, maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(0, dp(3), 0, 0);
        return textView;
    }

    public final TextView makeHint(String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextSize(13.0f);
        // Placeholder text shown inside an empty card. The left padding comes from the
        // applyTextColor return value scaled by density, and the other three sides use dp(14).
        textView.setPadding((int) (ViewUtils.applyTextColor(isDarkTheme() ? "#8E939B" : "#6B7280", textView, 14) * this.density), dp(14), dp(14), dp(14));
        return textView;
    }

    /**
     * Primary single-line row title in 15 sp medium weight. It is limited to one line through
     * styleText and ellipsized at the end.
     */
    public final TextView makeLabel(String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextSize(15.0f);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        ViewUtils.styleText(isDarkTheme() ? "#F3F4F6" : "#0E1116", textView, 1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * Vertical card with a 14 dp rounded background. Clipping to the outline makes child rows and
     * their ripples stay inside the rounded corners of the background drawable.
     */
    public final LinearLayout makeCard() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(14 * this.density);
        gradientDrawable.setColor(Color.parseColor(isDarkTheme() ? "#15171A" : "#FFFFFF"));
        linearLayout.setBackground(gradientDrawable);
        linearLayout.setClipToOutline(true);
        return linearLayout;
    }

    /**
     * Hairline separator whose argument is the left inset in dp. Cards pass 14 to align it with
     * row text, or 62 to align it with text placed after a logo.
     */
    public final View makeDivider(int i) {
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor(isDarkTheme() ? "#262A31" : "#E4E7EC"));
        // Half a dp, truncated and then raised to at least 1 px. At density 2 this gives (int) 1.0
        // = 1, and at density 1.5 it gives (int) 0.75 = 0, which is raised to 1.
        int height = (int) (this.density * 0.5d);
        if (height < 1) {
            height = 1;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.matchParent, height);
        layoutParams.leftMargin = dp(i);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Horizontal row that runs clickCallback through a RunnableClickListener and shows a ripple on
     * press.
     */
    public final LinearLayout makeClickableRow(L4.a_2 clickCallback) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new RunnableClickListener(clickCallback, 21));
        // Ripple color is the theme's text color at 0.08 alpha, which withAlpha turns into alpha
        // byte (int) 20.4 = 20.
        ColorStateList rippleColor = ColorStateList.valueOf(withAlpha(0.08f, Color.parseColor(isDarkTheme() ? "#F3F4F6" : "#0E1116")));
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Opaque white mask (-1 is 0xFFFFFFFF). It only limits where the ripple draws, to the
        // row's bounds. The ripple is set as the foreground, so it draws over the row's children.
        gradientDrawable.setColor(-1);
        linearLayout.setForeground(new RippleDrawable(rippleColor, null, gradientDrawable));
        return linearLayout;
    }

    /**
     * Pill-shaped status label whose background and text color are chosen by the style's ordinal.
     * Ordinal 0 gets a solid tinted fill, 1 a transparent fill with a thin stroke at 0.4 alpha,
     * and 2 a fill at 0.12 alpha. Any other ordinal throws, both for the background and again for
     * the text color.
     */
    public final TextView makeBadge(String label, ButtonStyle style) {
        TextView textView = new TextView(this);
        boolean dark = isDarkTheme();
        textView.setText(label);
        textView.setTextSize(12.0f);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView.setPadding(dp(10), dp(4), dp(10), dp(4));
        textView.setMaxLines(1);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(12 * this.density);
        int ordinal = style.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                gradientDrawable.setColor(0);
                // The 1 dp stroke is raised to at least 1 px, so the outline stays visible when
                // dp(1) truncates to 0 at densities below 1.
                int strokeWidth = dp(1);
                if (strokeWidth < 1) {
                    strokeWidth = 1;
                }
                gradientDrawable.setStroke(strokeWidth, withAlpha(0.4f, Color.parseColor(dark ? "#8E939B" : "#6B7280")));
            } else {
                if (ordinal != 2) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                gradientDrawable.setColor(withAlpha(0.12f, Color.parseColor(dark ? "#FF453A" : "#FF3B30")));
            }
        } else {
            gradientDrawable.setColor(Color.parseColor(dark ? "#296FE8BE" : "#1F128F66"));
        }
        textView.setBackground(gradientDrawable);
        int textOrdinal = style.ordinal();
        int textColor;
        if (textOrdinal == 0) {
            textColor = Color.parseColor(dark ? "#6FE8BE" : "#128F66");
        } else if (textOrdinal == 1) {
            textColor = Color.parseColor(dark ? "#8E939B" : "#6B7280");
        } else {
            if (textOrdinal != 2) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            textColor = Color.parseColor(dark ? "#FF453A" : "#FF3B30");
        }
        textView.setTextColor(textColor);
        return textView;
    }

    /**
     * Full-width tappable text row used for the "new" and "delete all" actions. The text takes
     * weight 1 with zero width so it fills the row between the 14 dp side paddings. The row height
     * comes from the caller's layout params, which is 52 dp at both call sites.
     */
    public final LinearLayout makeActionRow(int color, L4.a_2 clickCallback, String label) {
        LinearLayout row = makeClickableRow(clickCallback);
        row.setPadding(dp(14), 0, dp(14), 0);
        TextView textView = new TextView(row.getContext());
        textView.setText(label);
        textView.setTextSize(15.0f);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView.setTextColor(color);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(textView, new LinearLayout.LayoutParams(0, this.wrapContent, 1.0f));
        return row;
    }

    /**
     * When findUsableEntry returns null, the bind badge is shown. An entry whose invalid flag is
     * TRUE gives the expired badge, and any other entry gives the bound badge.
     */
    public final TextView makeBindButton(Slot slot) {
        // The badge depends only on CredentialStore.findUsableEntry for this slot's bundle id and
        // declaration id. The Gson reference read here is not used afterwards.
        com.google.gson.Gson json = CredentialStore.json;
        CredentialEntry entry = CredentialStore.findUsableEntry(slot.bundleId, slot.declaration.id);
        if (entry == null) {
            return makeBadge(StringResources.a(this, "cred.bind"), ButtonStyle.OUTLINE);
        }
        return M4.j_2.a(entry.getInvalid(), Boolean.TRUE) ? makeBadge(StringResources.a(this, "cred.expiredShort"), ButtonStyle.WARN) : makeBadge(StringResources.a(this, "cred.bound"), ButtonStyle.FILLED);
    }

    /**
     * Replaces the alpha byte of a color and keeps its RGB bits. alpha times 255 is truncated and
     * passed to m2.a_2.R with bounds 0 and 255, and the result is shifted into the top byte. For
     * example, alpha 0.4 gives (int) 102.0 = 102, which is 0x66, so an opaque 0xFF6B7280 becomes
     * 0x666B7280.
     */
    public static int withAlpha(float alpha, int opaque) {
        return (m2.a_2.R((int) (alpha * 255), 0, 255) << 24) | (opaque & 0x00FFFFFF);
    }

    /**
     * Adds child to parent with the given top margin. If the child already has LinearLayout
     * params, that object is reused and changed in place, so earlier widths and weights survive
     * and only topMargin is overwritten. Otherwise new match-width, wrap-height params are
     * created.
     */
    public static final void addViewWithTopMargin(XBCredentialsActivity activity, LinearLayout parent, View child, int topMargin) {
        ViewGroup.LayoutParams current = child.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = current instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) current : null;
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(activity.matchParent, activity.wrapContent);
        }
        layoutParams.topMargin = topMargin;
        parent.addView(child, layoutParams);
    }

    /**
     * Builds the sheet's view tree, wires its listeners, attaches it over the activity content and
     * animates it in. CredentialSheet receives the scrim, card, root and dismiss callback through
     * its fields, so the order of these assignments matters before render is called.
     */
    public final void showSheet(ThemeColors colors) {
        if (this.sheetOpen) {
            return;
        }
        this.sheetOpen = true;
        CredentialSheet credentialSheet = new CredentialSheet(this, colors);
        // The sheet is added on top of the existing content frame. Without that frame there is
        // nothing to attach to, so the open flag is reset and the method returns before touching
        // the window.
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        if (content == null) {
            this.sheetOpen = false;
            return;
        }
        // The window's current soft input mode is stored on the sheet before it is replaced. Mode
        // 16 is the platform's adjust-resize value, which lets the window resize when the keyboard
        // opens over the sheet.
        credentialSheet.softInputMode = getWindow().getAttributes().softInputMode;
        getWindow().setSoftInputMode(16);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // Sheet width is 440 dp, capped at the screen width. At density 2, 880 px is kept on a
        // 1080 px wide screen but becomes 720 on a 720 px wide screen.
        int sheetWidth = dp(440);
        if (widthPixels < sheetWidth) {
            sheetWidth = widthPixels;
        }
        // Maximum sheet height is the smaller of 560 dp and 90% of the screen height. At density 2
        // on a 1200 px tall screen, 1120 is compared with (int) 1080.0 and 1080 wins.
        int maxHeight = dp(560);
        int screenLimit = (int) (heightPixels * 0.9f);
        if (screenLimit < maxHeight) {
            maxHeight = screenLimit;
        }
        // Full-screen dimming layer. It is clickable, so taps outside the card do not reach the
        // activity below. It is focusable in touch mode so it can take focus later and receive key
        // events. It starts fully transparent and fades in at the end of this method.
        FrameLayout scrim = new FrameLayout(this);
        scrim.setBackgroundColor(Color.parseColor("#59000000"));
        scrim.setClickable(true);
        scrim.setFocusable(true);
        scrim.setFocusableInTouchMode(true);
        scrim.setAlpha(0.0f);
        scrim.setLayoutParams(new FrameLayout.LayoutParams(this.matchParent, this.matchParent));
        credentialSheet.scrim = scrim;
        // The sheet's content scrolls inside a FixedHeightScrollView built with maxHeight.
        // Over-scroll mode 2 is the platform's never value, and fillViewport is off so short
        // content keeps its own height.
        FixedHeightScrollView fixedHeightScrollView = new FixedHeightScrollView(maxHeight, this);
        fixedHeightScrollView.setFillViewport(false);
        fixedHeightScrollView.setOverScrollMode(2);
        fixedHeightScrollView.addView(credentialSheet.container, new FrameLayout.LayoutParams(this.matchParent, this.wrapContent));
        FrameLayout card = new FrameLayout(this);
        card.setClickable(true);
        GradientDrawable gradientDrawable = new GradientDrawable();
        boolean darkMode = credentialSheet.darkMode;
        gradientDrawable.setColor(Color.parseColor(darkMode ? "#20232A" : "#FFFFFF"));
        float radius = dp(20);
        // Corner radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Only the first two pairs are non-zero, so the card is rounded on top and square at the
        // bottom edge.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        card.setBackground(gradientDrawable);
        card.addView(fixedHeightScrollView, new FrameLayout.LayoutParams(this.matchParent, this.wrapContent));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sheetWidth, this.wrapContent);
        // Gravity 81 is BOTTOM (80) combined with CENTER_HORIZONTAL (1), which anchors the card to
        // the bottom center of the root.
        layoutParams.gravity = 81;
        card.setLayoutParams(layoutParams);
        credentialSheet.card = card;
        View handle = new View(this);
        GradientDrawable handleDrawable = new GradientDrawable();
        handleDrawable.setCornerRadius(dp(3));
        handleDrawable.setColor(Color.parseColor(darkMode ? "#262A31" : "#E4E7EC"));
        handle.setBackground(handleDrawable);
        FrameLayout.LayoutParams handleParams = new FrameLayout.LayoutParams(dp(36), dp(5));
        // Gravity 49 is TOP (48) combined with CENTER_HORIZONTAL (1). With the 8 dp top margin,
        // this places the 36 by 5 dp grab handle centered near the card's top edge.
        handleParams.gravity = 49;
        handleParams.topMargin = dp(8);
        handle.setLayoutParams(handleParams);
        card.addView(handle);
        // Two fresh holder objects are handed to SheetDragTouchListener together with the sheet.
        // The listener is set on the card, which is also clickable so it keeps touches away from
        // the scrim underneath.
        M4.o_2 dragStart = new M4.o_2();
        M4.m_2 dragState = new M4.m_2();
        // The sheet's fields are read back and checked before each use from here on. A null field
        // ends in the throw, so no later call runs with a missing view.
        FrameLayout sheetCard = credentialSheet.card;
        if (sheetCard == null) {
            M4.j_2.h("card");
            throw null;
        }
        sheetCard.setOnTouchListener(new SheetDragTouchListener(dragStart, dragState, this, credentialSheet));
        // The root stacks the scrim first and the card second, so the card draws above the dimming
        // layer.
        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new FrameLayout.LayoutParams(this.matchParent, this.matchParent));
        FrameLayout sheetScrim = credentialSheet.scrim;
        if (sheetScrim == null) {
            M4.j_2.h("scrim");
            throw null;
        }
        root.addView(sheetScrim);
        FrameLayout cardToAdd = credentialSheet.card;
        if (cardToAdd == null) {
            M4.j_2.h("card");
            throw null;
        }
        root.addView(cardToAdd);
        credentialSheet.root = root;
        FrameLayout clickScrim = credentialSheet.scrim;
        if (clickScrim == null) {
            M4.j_2.h("scrim");
            throw null;
        }
        // A scrim tap goes to ActionClickListener5 for this sheet, and key events reaching the
        // focused scrim go to a KeyEventListener built with the sheet.
        clickScrim.setOnClickListener(new ActionClickListener5(credentialSheet, 1));
        FrameLayout keyScrim = credentialSheet.scrim;
        if (keyScrim == null) {
            M4.j_2.h("scrim");
            throw null;
        }
        keyScrim.setOnKeyListener(new KeyEventListener(3, credentialSheet));
        FrameLayout backScrim = credentialSheet.scrim;
        if (backScrim == null) {
            M4.j_2.h("scrim");
            throw null;
        }
        // The back action is wrapped in a BackCallbackAttachListener tied to the scrim. On API 33
        // and above it is registered through the scrim's attach and detach events, and directly if
        // the scrim is already attached. On older versions it is created but only stored on the
        // sheet.
        DispatchingAction dispatchingAction = new DispatchingAction(14, credentialSheet);
        BackCallbackAttachListener backCallbackAttachListener = new BackCallbackAttachListener(backScrim, dispatchingAction);
        if (Build.VERSION.SDK_INT >= 33) {
            backScrim.addOnAttachStateChangeListener(backCallbackAttachListener);
            if (backScrim.isAttachedToWindow()) {
                backCallbackAttachListener.register();
            }
        }
        credentialSheet.dismissCallback = backCallbackAttachListener;
        // The sheet is rendered before its root joins the content frame, so the first frame
        // already shows its filled content.
        credentialSheet.render();
        FrameLayout sheetRoot = credentialSheet.root;
        if (sheetRoot == null) {
            M4.j_2.h("root");
            throw null;
        }
        content.addView(sheetRoot);
        FrameLayout focusScrim = credentialSheet.scrim;
        if (focusScrim == null) {
            M4.j_2.h("scrim");
            throw null;
        }
        // Focus is requested only after the root is attached, because a detached view cannot take
        // focus. Without focus the scrim's key listener would not receive keys.
        focusScrim.requestFocus();
        FrameLayout fadeScrim = credentialSheet.scrim;
        if (fadeScrim == null) {
            M4.j_2.h("scrim");
            throw null;
        }
        // Scrim fade-in and card slide-up share the 220 ms duration, so both finish together. The
        // card uses a 1.4-factor decelerate curve.
        fadeScrim.animate().alpha(1.0f).setDuration(220L).start();
        FrameLayout animatedCard = credentialSheet.card;
        if (animatedCard == null) {
            M4.j_2.h("card");
            throw null;
        }
        ThemeColors.slideUp(animatedCard, 220L, new DecelerateInterpolator(1.4f));
    }

    /**
     * Rebuilds the whole scroll content from current repository and store state, then swaps it
     * into scroll. The built tree contains the sync footer, the "mine" entries card with a "new"
     * row, the per-bundle slots card, and a delete-all card shown only when there are entries.
     */
    public final void buildContent() {
        boolean darkTheme = isDarkTheme();
        int statusBar = statusBarHeight();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        // Top padding is the status bar height plus the 52 dp header plus 8 dp. The header from
        // onCreate is drawn over the top of the scroll view, so without this padding the first
        // rows would sit under it.
        linearLayout.setPadding(dp(16), statusBar + dp(52) + dp(8), dp(16), dp(32));
        com.google.gson.Gson json = CredentialStore.json;
        List entries = CredentialStore.listEntries();
        Iterable bundles = BundleRepo.bundles;
        // One Slot is made for every declaration of every bundle, in BundleRepo.bundles order and
        // in each manifest's order. The bundle title is looked up again for each declaration.
        ArrayList slots = new ArrayList();
        for (BundleInfo bundleInfo : (Iterable<BundleInfo>) bundles) {
            HashMap map = BundleDeclarations.bundleCache;
            Iterable declarations = BundleDeclarations.parseManifest(bundleInfo.bundleId);
            ArrayList bundleSlots = new ArrayList(y4.m_2.a0(declarations, 10));
            for (CredentialDecl credentialDecl : (Iterable<CredentialDecl>) declarations) {
                String title = ExpiryBase.titleFor(bundleInfo, this);
                bundleSlots.add(new Slot(bundleInfo.bundleId, title, credentialDecl));
            }
            y4.q_2.d0(slots, bundleSlots);
        }
        // The digest is taken during the build, so onResume compares against the state this
        // content was built from.
        this.lastStateDigest = computeStateDigest();
        TextView textView = new TextView(this);
        SyncManager syncManager = SyncManager.INSTANCE;
        String footerKey;
        // The sync footer appears only when sync is linked and getSyncSwitch returns TRUE for the
        // session key. With no session, a null key is passed to getSyncSwitch.
        if (SyncManager.isLinked()) {
            SessionState session = SyncManager.session;
            footerKey = M4.j_2.a(SyncManager.getSyncSwitch(session != null ? session.key : null), Boolean.TRUE) ? "cred.footerSync" : "cred.footer";
        } else {
            footerKey = "cred.footer";
        }
        textView.setText(StringResources.a(this, footerKey));
        textView.setTextSize(12.0f);
        textView.setTextColor(Color.parseColor(darkTheme ? "#8E939B" : "#6B7280"));
        textView.setLineSpacing(3 * this.density, 1.0f);
        addViewWithTopMargin(this, linearLayout, textView, 0);
        Iterable allBundles = BundleRepo.bundles;
        TextView mineTitle = makeSectionTitle(StringResources.a(this, "cred.mine"));
        addViewWithTopMargin(this, linearLayout, mineTitle, dp(20));
        LinearLayout entriesCard = makeCard();
        int fill = this.matchParent;
        int wrap = this.wrapContent;
        // With no stored entries the card shows only the empty hint. The "new" row below is still
        // added.
        if (entries.isEmpty()) {
            entriesCard.addView(makeHint(StringResources.a(this, "cred.emptyEntries")), new LinearLayout.LayoutParams(fill, wrap));
        } else {
            Iterator entryIterator = entries.iterator();
            int index = 0;
            while (entryIterator.hasNext()) {
                Object next = entryIterator.next();
                int nextIndex = index + 1;
                if (index < 0) {
                    y4.l_2.Z();
                    throw null;
                }
                CredentialEntry credentialEntry = (CredentialEntry) next;
                // A divider goes before every row except the first, so n entries get n minus 1
                // inner dividers.
                if (index > 0) {
                    entriesCard.addView(makeDivider(14));
                }
                com.google.gson.Gson storeJson = CredentialStore.json;
                ArrayList bindings = CredentialStore.bindingsFor(credentialEntry.getCredId());
                String summary;
                // The summary starts with the kind label. Only when a secret is stored does it add
                // the masked marker and the entry's mask tail; otherwise the not-filled text
                // follows the separator.
                if (CredentialStore.hasSecret(credentialEntry.getCredId())) {
                    summary = org.bouncycastle.jcajce.provider.digest.a_2.d(kindLabel(credentialEntry.getType()), " · ••••", credentialEntry.getMaskTail());
                } else {
                    summary = org.bouncycastle.jcajce.provider.digest.a_2.d(kindLabel(credentialEntry.getType()), " · ", StringResources.a(this, "cred.notFilled"));
                }
                // Each a_2.d call takes the previous summary, a " · " separator and one more
                // label. So an entry with no bindings that is also invalid gets the unused text
                // and then the expired text, in that order.
                if (bindings.isEmpty()) {
                    summary = org.bouncycastle.jcajce.provider.digest.a_2.d(summary, " · ", StringResources.a(this, "cred.unused"));
                }
                if (M4.j_2.a(credentialEntry.getInvalid(), Boolean.TRUE)) {
                    summary = org.bouncycastle.jcajce.provider.digest.a_2.d(summary, " · ", StringResources.a(this, "cred.expiredShort"));
                }
                LinearLayout entryRow = makeClickableRow(new CredentialAction(this, credentialEntry));
                entryRow.setMinimumHeight(dp(60));
                entryRow.setPadding(dp(14), dp(12), dp(14), dp(12));
                LinearLayout textColumn = new LinearLayout(this);
                textColumn.setOrientation(1);
                textColumn.addView(makeLabel(credentialEntry.getLabel()));
                textColumn.addView(makeSubtitle(1, summary));
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, wrap, 1.0f);
                textParams.rightMargin = dp(10);
                entryRow.addView(textColumn, textParams);
                // The first component of each binding is taken as a bundle id and passed through
                // y4.k_2.i0. The result is what the icon strip and the "+N" counter below use.
                ArrayList boundIds = new ArrayList(y4.m_2.a0(bindings, 10));
                for (x4.f_2 binding : (ArrayList<x4.f_2>) bindings) {
                    boundIds.add((String) binding.a);
                }
                List distinctIds = y4.k_2.i0(boundIds);
                if (!distinctIds.isEmpty()) {
                    LinearLayout iconRow = new LinearLayout(this);
                    iconRow.setOrientation(0);
                    iconRow.setGravity(Gravity.CENTER_VERTICAL);
                    int iconSize = dp(18);
                    // Icons come from y4.k_2.D0 applied to the id list with 3. Each icon after the
                    // first gets a negative 5 dp left margin, so neighbouring icons overlap.
                    Iterator idIterator = y4.k_2.D0(distinctIds, 3).iterator();
                    int iconIndex = 0;
                    while (idIterator.hasNext()) {
                        Object idObject = idIterator.next();
                        int nextIconIndex = iconIndex + 1;
                        if (iconIndex < 0) {
                            y4.l_2.Z();
                            throw null;
                        }
                        String bundleId = (String) idObject;
                        // Linear search of all bundles for this id. When no bundle matches, a
                        // placeholder is rendered with the raw id used as both of its text
                        // arguments.
                        Iterator bundleIterator = allBundles.iterator();
                        BundleInfo match;
                        while (true) {
                            if (!bundleIterator.hasNext()) {
                                match = null;
                                break;
                            }
                            match = (BundleInfo) bundleIterator.next();
                            if (match.bundleId.equals(bundleId)) {
                                break;
                            }
                        }
                        Bitmap logo = match != null ? AppIconRenderer.loadLogo(this, match, iconSize) : AppIconRenderer.renderPlaceholder(bundleId, iconSize, bundleId);
                        ImageView imageView = new ImageView(this);
                        // Each icon is redrawn into a fresh ARGB bitmap of iconSize square,
                        // clipped to a 5 dp rounded rectangle. Paint flag 3 turns on anti-aliasing
                        // and bitmap filtering for the scaled draw.
                        Bitmap rounded = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
                        M4.j_2.d(rounded, "createBitmap(...)");
                        Canvas canvas = new Canvas(rounded);
                        float corner = 5 * this.density;
                        float size = iconSize;
                        RectF bounds = new RectF(0.0f, 0.0f, size, size);
                        Paint paint = new Paint(3);
                        canvas.save();
                        Path path = new Path();
                        path.addRoundRect(bounds, corner, corner, Path.Direction.CW);
                        canvas.clipPath(path);
                        // Center-crop the logo to a square before drawing it into the rounded clip
                        int side = Math.min(logo.getWidth(), logo.getHeight());
                        // For a 120 by 80 logo, side is 80 and the source rectangle is (20, 0,
                        // 100, 80). That middle square is scaled into the full destination bounds.
                        canvas.drawBitmap(logo, new Rect((logo.getWidth() - side) / 2, (logo.getHeight() - side) / 2, (logo.getWidth() + side) / 2, (logo.getHeight() + side) / 2), bounds, paint);
                        canvas.restore();
                        // A 1.5 dp ring is drawn in the card's background color. Its rectangle is
                        // inset by half the stroke so the whole ring stays inside the bitmap. The
                        // corner is reduced by the same inset so the ring follows the clip curve.
                        // At density 2 the stroke is 3, the inset 1.5, and the ring spans 1.5 to
                        // size minus 1.5.
                        float strokeWidth = this.density * 1.5f;
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(strokeWidth);
                        paint.setColor(Color.parseColor(isDarkTheme() ? "#15171A" : "#FFFFFF"));
                        float inset = strokeWidth / 2;
                        float far = size - inset;
                        canvas.drawRoundRect(new RectF(inset, inset, far, far), corner - inset, corner - inset, paint);
                        imageView.setImageBitmap(rounded);
                        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                        if (iconIndex > 0) {
                            iconParams.leftMargin = -dp(5);
                        }
                        iconRow.addView(imageView, iconParams);
                        iconIndex = nextIconIndex;
                    }
                    // Ids beyond three are summarised as text: five distinct ids give "+2" after
                    // the icons.
                    if (distinctIds.size() > 3) {
                        TextView moreView = new TextView(this);
                        moreView.setText("+" + (distinctIds.size() - 3));
                        moreView.setTextSize(11.0f);
                        moreView.setTextColor(Color.parseColor(isDarkTheme() ? "#8E939B" : "#6B7280"));
                        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(wrap, wrap);
                        moreParams.leftMargin = dp(4);
                        iconRow.addView(moreView, moreParams);
                    }
                    LinearLayout.LayoutParams iconRowParams = new LinearLayout.LayoutParams(wrap, wrap);
                    iconRowParams.rightMargin = dp(8);
                    entryRow.addView(iconRow, iconRowParams);
                }
                ImageView caret = new ImageView(this);
                Context context = caret.getContext();
                M4.j_2.d(context, "getContext(...)");
                // The caret-left icon is drawn at 13 dp in the muted color at 0.6 alpha, then
                // mirrored with scaleX -1, so it points right.
                caret.setImageBitmap(WidgetHelpers.createIconBitmap(context, "caret-left", dp(13), withAlpha(0.6f, Color.parseColor(isDarkTheme() ? "#8E939B" : "#6B7280"))));
                caret.setScaleX(-1.0f);
                caret.setLayoutParams(new LinearLayout.LayoutParams(dp(13), dp(13)));
                entryRow.addView(caret);
                entriesCard.addView(entryRow, new LinearLayout.LayoutParams(fill, wrap));
                index = nextIndex;
            }
        }
        // The "new" row always closes the entries card, after a divider and at a fixed 52 dp
        // height.
        entriesCard.addView(makeDivider(14));
        entriesCard.addView(makeActionRow(Color.parseColor(isDarkTheme() ? "#6FE8BE" : "#128F66"), new CredentialsAction2(1, this), StringResources.a(this, "cred.new")), new LinearLayout.LayoutParams(fill, dp(52)));
        addViewWithTopMargin(this, linearLayout, entriesCard, dp(8));
        addViewWithTopMargin(this, linearLayout, makeSectionTitle(StringResources.a(this, "cred.slots")), dp(20));
        LinearLayout slotsCard = makeCard();
        if (slots.isEmpty()) {
            slotsCard.addView(makeHint(StringResources.a(this, "cred.noSlots")), new LinearLayout.LayoutParams(fill, wrap));
        } else {
            // Slots are grouped by bundle id. The LinkedHashMap keeps groups in the order each
            // bundle first appears in slots, which is BundleRepo order.
            LinkedHashMap slotsByBundle = new LinkedHashMap();
            for (Object item : slots) {
                Slot slot = (Slot) item;
                String bundleId = slot.bundleId;
                Object group = slotsByBundle.get(bundleId);
                if (group == null) {
                    group = new ArrayList();
                    slotsByBundle.put(bundleId, group);
                }
                ((List) group).add(slot);
            }
            int first = 1;
            for (Map.Entry entry : (Set<Map.Entry>) slotsByBundle.entrySet()) {
                String bundleId = (String) entry.getKey();
                List group = (List) entry.getValue();
                // Every group after the first is separated by a divider inset 62 dp. That equals
                // 14 dp row padding plus the 36 dp logo plus the 12 dp text margin, so the line
                // starts where the text does.
                if (first == 0) {
                    slotsCard.addView(makeDivider(62));
                }
                Iterator bundleIterator = allBundles.iterator();
                BundleInfo match;
                while (true) {
                    if (!bundleIterator.hasNext()) {
                        match = null;
                        break;
                    }
                    match = (BundleInfo) bundleIterator.next();
                    if (match.bundleId.equals(bundleId)) {
                        break;
                    }
                }
                Bitmap logo;
                if (match != null) {
                    int[] colors = AppIconRenderer.COLORS;
                    logo = AppIconRenderer.loadLogo(this, match, dp(36));
                } else {
                    int[] colors = AppIconRenderer.COLORS;
                    // For a bundle id with no BundleInfo, the placeholder logo is built with the
                    // first slot's bundleTitle as its text.
                    logo = AppIconRenderer.renderPlaceholder(bundleId, dp(36), ((Slot) group.get(0)).bundleTitle);
                }
                // A bundle with one slot becomes a single row with logo, bundle title, description
                // and bind badge. A bundle with several slots gets a header row with logo and
                // title, followed by one indented row per slot.
                if (group.size() == 1) {
                    Slot slot = (Slot) group.get(0);
                    LinearLayout slotRow = makeClickableRow(new CredentialsAction(this, slot, 1));
                    slotRow.setMinimumHeight(dp(64));
                    slotRow.setPadding(dp(14), dp(12), dp(14), dp(12));
                    ImageView logoView = new ImageView(this);
                    logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    logoView.setImageBitmap(logo);
                    logoView.setClipToOutline(true);
                    logoView.setOutlineProvider(new c_2(this, 1));
                    slotRow.addView(logoView, new LinearLayout.LayoutParams(dp(36), dp(36)));
                    // The declaration text uses the current locale tag. Non-required slots get the
                    // optional label added after a separator.
                    String description = slot.declaration.localize(WidgetHelpers.resolveLocaleTag(this));
                    if (!slot.declaration.required) {
                        description = org.bouncycastle.jcajce.provider.digest.a_2.d(description, " · ", StringResources.a(this, "cred.optional"));
                    }
                    LinearLayout textColumn = new LinearLayout(this);
                    textColumn.setOrientation(1);
                    textColumn.addView(makeLabel(slot.bundleTitle));
                    textColumn.addView(makeSubtitle(2, description));
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, wrap, 1.0f);
                    textParams.leftMargin = dp(12);
                    textParams.rightMargin = dp(10);
                    slotRow.addView(textColumn, textParams);
                    slotRow.addView(makeBindButton(slot));
                    slotsCard.addView(slotRow, new LinearLayout.LayoutParams(fill, wrap));
                } else {
                    String bundleTitle = ((Slot) group.get(0)).bundleTitle;
                    LinearLayout header = new LinearLayout(this);
                    header.setOrientation(0);
                    header.setGravity(Gravity.CENTER_VERTICAL);
                    header.setPadding(dp(14), dp(12), dp(14), dp(4));
                    ImageView logoView = new ImageView(this);
                    logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    logoView.setImageBitmap(logo);
                    logoView.setClipToOutline(true);
                    logoView.setOutlineProvider(new c_2(this, 1));
                    header.addView(logoView, new LinearLayout.LayoutParams(dp(36), dp(36)));
                    TextView titleView = makeLabel(bundleTitle);
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, wrap, 1.0f);
                    titleParams.leftMargin = dp(12);
                    header.addView(titleView, titleParams);
                    slotsCard.addView(header, new LinearLayout.LayoutParams(fill, wrap));
                    Iterator slotIterator = group.iterator();
                    int slotIndex = 0;
                    while (slotIterator.hasNext()) {
                        Object next = slotIterator.next();
                        int nextSlotIndex = slotIndex + 1;
                        if (slotIndex < 0) {
                            y4.l_2.Z();
                            throw null;
                        }
                        Slot slot = (Slot) next;
                        if (slotIndex > 0) {
                            slotsCard.addView(makeDivider(62));
                        }
                        boolean dark = isDarkTheme();
                        LinearLayout slotRow = makeClickableRow(new CredentialsAction(this, slot, 0));
                        slotRow.setMinimumHeight(dp(48));
                        // The 62 dp left padding lines each slot's text up under the header title,
                        // using the same 14 + 36 + 12 sum as the dividers.
                        slotRow.setPadding(dp(62), dp(10), dp(14), dp(10));
                        LinearLayout textColumn = new LinearLayout(this);
                        textColumn.setOrientation(1);
                        TextView nameView = new TextView(this);
                        nameView.setText(slot.declaration.localize(WidgetHelpers.resolveLocaleTag(this)));
                        nameView.setTextSize(14.0f);
                        ViewUtils.styleText(dark ? "#F3F4F6" : "#0E1116", nameView, 2);
                        nameView.setEllipsize(TextUtils.TruncateAt.END);
                        textColumn.addView(nameView);
                        if (!slot.declaration.required) {
                            TextView optionalView = new TextView(this);
                            optionalView.setText(StringResources.a(this, "cred.optional"));
                            optionalView.setTextSize(12.0f);
                            optionalView.setTextColor(Color.parseColor(dark ? "#8E939B" : "#6B7280"));
                            optionalView.setMaxLines(1);
                            optionalView.setPadding(0, dp(2), 0, 0);
                            textColumn.addView(optionalView);
                        }
                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, wrap, 1.0f);
                        textParams.rightMargin = dp(10);
                        slotRow.addView(textColumn, textParams);
                        slotRow.addView(makeBindButton(slot));
                        slotsCard.addView(slotRow, new LinearLayout.LayoutParams(fill, wrap));
                        slotIndex = nextSlotIndex;
                    }
                }
                first = 0;
            }
        }
        addViewWithTopMargin(this, linearLayout, slotsCard, dp(8));
        // The delete-all action is offered only when at least one entry exists.
        if (!entries.isEmpty()) {
            LinearLayout dangerCard = makeCard();
            dangerCard.addView(makeActionRow(Color.parseColor(darkTheme ? "#FF453A" : "#FF3B30"), new CredentialsAction2(2, this), StringResources.a(this, "cred.deleteAll")), new LinearLayout.LayoutParams(fill, dp(52)));
            addViewWithTopMargin(this, linearLayout, dangerCard, dp(20));
        }
        ScrollView scrollView = this.scroll;
        if (scrollView == null) {
            M4.j_2.h("scroll");
            throw null;
        }
        // Old content is removed before the new tree is added, so every rebuild replaces the
        // previous screen instead of stacking under it.
        scrollView.removeAllViews();
        ScrollView scrollView2 = this.scroll;
        if (scrollView2 == null) {
            M4.j_2.h("scroll");
            throw null;
        }
        scrollView2.addView(linearLayout);
    }

    // Fingerprint of all slot bindings and stored entries; a change triggers a rebuild on resume
    public static String computeStateDigest() {
        Iterable bundles = BundleRepo.bundles;
        ArrayList slotStates = new ArrayList();
        for (BundleInfo bundleInfo : (Iterable<BundleInfo>) bundles) {
            HashMap map = BundleDeclarations.bundleCache;
            Iterable declarations = BundleDeclarations.parseManifest(bundleInfo.bundleId);
            ArrayList bundleStates = new ArrayList(y4.m_2.a0(declarations, 10));
            for (CredentialDecl credentialDecl : (Iterable<CredentialDecl>) declarations) {
                String declId = credentialDecl.id;
                com.google.gson.Gson json = CredentialStore.json;
                String bundleId = bundleInfo.bundleId;
                // findEntry is used here, while the bind badge uses findUsableEntry, so the digest
                // and the badges can look at different lookups for the same slot.
                CredentialEntry entry = CredentialStore.findEntry(bundleId, declId);
                String credId = entry != null ? entry.getCredId() : null;
                if (credId == null) {
                    credId = "-";
                }
                bundleStates.add(bundleId + "." + declId + "=" + credId);
            }
            y4.q_2.d0(slotStates, bundleStates);
        }
        String slotsPart = y4.k_2.s0(y4.k_2.B0(slotStates), ",", null, null, null, 62);
        com.google.gson.Gson json = CredentialStore.json;
        Iterable entries = CredentialStore.listEntries();
        ArrayList entryStates = new ArrayList(y4.m_2.a0(entries, 10));
        for (CredentialEntry credentialEntry : (Iterable<CredentialEntry>) entries) {
            entryStates.add(credentialEntry.getCredId() + ":" + credentialEntry.getLabel());
        }
        return org.bouncycastle.jcajce.provider.digest.a_2.d(slotsPart, "|", y4.k_2.s0(y4.k_2.B0(entryStates), ",", null, null, null, 62));
    }

    /**
     * Handles an Intent that may carry an OAuth callback or a pair of bind extras. A null Intent
     * does nothing.
     */
    public final void handleBindIntent(Intent intent) {
        String bindKey;
        if (intent == null) {
            return;
        }
        // The OAuth redirect MainActivity forwards is taken once: its data is cleared.
        if (OAuthClient.handleCallback(this, intent.getData())) {
            intent.setData(null);
            return;
        }
        String bundleId = intent.getStringExtra("xb.cred.bundle");
        // A missing or empty bundle extra ends handling, and so does a missing or empty bind
        // extra. Both must be non-empty before anything else happens.
        if (bundleId == null || bundleId.length() <= 0) {
            bundleId = null;
        }
        if (bundleId == null || (bindKey = intent.getStringExtra("xb.cred.bind")) == null) {
            return;
        }
        if (bindKey.length() <= 0) {
            bindKey = null;
        }
        if (bindKey == null) {
            return;
        }
        // Both extras are removed before the work is posted, so a later pass over the same Intent
        // returns early instead of starting the bind again.
        intent.removeExtra("xb.cred.bundle");
        intent.removeExtra("xb.cred.bind");
        // The bind work runs later through the decor view's message queue, after the current
        // lifecycle call has returned.
        getWindow().getDecorView().post(new B0.f_2(this, bundleId, bindKey, 24));
    }

    /**
     * A new Intent always rebuilds the content, without the digest check that onResume uses, and
     * is then handled for OAuth or bind data.
     */
    @Override // android.app.Activity
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        buildContent();
        handleBindIntent(intent);
    }

    /**
     * Rebuilds only when the store or bundle state changed since the last build. After onCreate
     * the digests match, so the first resume does not build a second time.
     */
    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        if (M4.j_2.a(computeStateDigest(), this.lastStateDigest)) {
            return;
        }
        buildContent();
    }

    /**
     * Sets up the window and shared stores, builds the scroll content, overlays the header and
     * handles the launching Intent.
     */
    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is the platform's no-title value. It must be requested before setContentView,
        // which is called further down.
        requestWindowFeature(1);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        SystemBarStyler.applySystemBars(this, null, 6);
        // density must be set before any dp call and before buildContent, because every size below
        // is derived from it.
        this.density = getResources().getDisplayMetrics().density;
        com.google.gson.Gson gson = BundleRepo.gson;
        // BundleRepo and CredentialStore are initialized before buildContent, which reads both.
        // CredentialStore is given the application context.
        BundleRepo.init(this);
        com.google.gson.Gson json = CredentialStore.json;
        Context applicationContext = getApplicationContext();
        M4.j_2.d(applicationContext, "getApplicationContext(...)");
        CredentialStore.init(applicationContext);
        Set set = PresetRegistry.supportedAlgorithms;
        Context applicationContext2 = getApplicationContext();
        M4.j_2.d(applicationContext2, "getApplicationContext(...)");
        // PresetRegistry keeps the first application context it is given. Later activities leave
        // an existing value in place.
        if (PresetRegistry.appContext == null) {
            PresetRegistry.appContext = applicationContext2.getApplicationContext();
        }
        boolean darkTheme = isDarkTheme();
        int barHeight = dp(52);
        // scroll is created before the first buildContent call, which fills it.
        this.scroll = new ScrollView(this);
        buildContent();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setBackgroundColor(Color.parseColor(darkTheme ? "#0B0C0E" : "#F5F6F8"));
        linearLayout.setPadding(dp(12), statusBarHeight(), dp(16), 0);
        // The header is the status bar height plus a 52dp bar, with its content padded below the
        // status bar.
        int headerHeight = statusBarHeight() + barHeight;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.matchParent, headerHeight);
        layoutParams.gravity = Gravity.TOP;
        linearLayout.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(this);
        Context context = imageView.getContext();
        // The back caret uses the caret-left icon at 24 dp in the primary text color. A tap goes
        // to ClickDispatcher with code 23.
        imageView.setImageBitmap(WidgetHelpers.createIconBitmap(context, "caret-left", (int) (ViewUtils.dpOf(24, context, "getContext(...)") * this.density), Color.parseColor(darkTheme ? "#F3F4F6" : "#0E1116")));
        imageView.setLayoutParams(new LinearLayout.LayoutParams(dp(24), dp(24)));
        imageView.setClickable(true);
        imageView.setOnClickListener(new ClickDispatcher(23, this));
        linearLayout.addView(imageView);
        TextView textView = new TextView(this);
        textView.setText(StringResources.a(this, "cred.title"));
        textView.setTextSize(20.0f);
        textView.setTextColor(Color.parseColor(darkTheme ? "#F3F4F6" : "#0E1116"));
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setPadding(dp(10), 0, 0, 0);
        linearLayout.addView(textView);
        // The scroll view is added first and the header second, so the header draws on top of the
        // scrolling content. buildContent's top padding keeps the first rows clear of it.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.parseColor(darkTheme ? "#0B0C0E" : "#F5F6F8"));
        ScrollView scrollView = this.scroll;
        if (scrollView == null) {
            M4.j_2.h("scroll");
            throw null;
        }
        frameLayout.addView(scrollView, new FrameLayout.LayoutParams(this.matchParent, this.matchParent));
        frameLayout.addView(linearLayout);
        setContentView(frameLayout);
        // The launching Intent is handled last, after the content view is set. Any posted bind
        // work then runs against a built screen.
        handleBindIntent(getIntent());
    }
}
