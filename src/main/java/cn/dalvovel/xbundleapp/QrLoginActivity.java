/*
 * Shows a full-screen confirmation screen, built in code, for a sign-in request named by the "sid"
 * and "k" intent extras, and redraws it whenever the state field changes. onCreate builds a
 * scrolling body above a fixed footer and finishes any earlier instance still held in the static
 * weak reference. It registers a listener with AuthSession, then either starts a background thread
 * when a token exists or records a pending login and shows the sign-in prompt. renderState reads
 * state, sessionDetails, syncAvailable and syncChecked to decide what to draw. Leaving before DONE
 * starts one background SessionTask with the session id, guarded by bound and cancelSent.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import app.form.ToggleClickListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class QrLoginActivity extends Activity {
  /**
   * Holds the most recently created instance. A new instance finishes the one it finds here.
   * onDestroy clears the reference only while it still points at the instance being destroyed, so
   * a late destroy of an old screen cannot erase the newer one.
   */
  public static WeakReference<QrLoginActivity> activityRef;
  /**
   * MATCH and WRAP carry the LayoutParams values MATCH_PARENT (-1) and WRAP_CONTENT (-2).
   */
  public final int MATCH = -1;
  public final int WRAP = -2;
  /**
   * Every dp size in this class is multiplied by this factor. For example, 24 dp at density 2.75
   * becomes (int) 66.0 = 66 px. It stays 1 until onCreate reads the real display value.
   */
  public float density = 1f;

  /**
   * renderState empties and refills both containers on each call. The body scrolls, while the
   * footer stays pinned below it.
   */
  public LinearLayout bodyLayout;
  public LinearLayout footerLayout;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Comes from the "sid" extra, with an empty string when the extra is missing; an empty id closes
   * the screen in onCreate. The cancel task also receives this value.
   */
  public String sessionId;
  public String loginKey;
  /**
   * May be null. In that case the device card is omitted and addHeader falls back to the generic
   * title.
   */
  public SessionDetails sessionDetails;
  public boolean syncAvailable;
  // Whether the sync-join checkbox is ticked
  public boolean syncChecked;
  /**
   * renderState switches on this field's ordinal, so the branch numbers there depend on the enum's
   * constant order.
   */
  public QrLoginState state = QrLoginState.SCANNING;
  /**
   * Nothing is cancelled unless this is true; the code shown here never sets it.
   */
  public boolean bound;
  // Set when a newer instance replaces this one
  public boolean finishing;
  /**
   * Makes sure the cancel task starts at most once across cancelAndFinish and onDestroy.
   */
  public boolean cancelSent;
  /**
   * The same object must be passed to both registration in onCreate and removal in onDestroy.
   */
  public final QrLoginCallback stateListener = new QrLoginCallback(this, 0);

  /**
   * The style is read from activity.syncChecked, not passed in. Checked draws a filled rounded
   * square with a check icon. Unchecked draws only an outline and sets a null bitmap, which clears
   * any previous check. The view, activity and dark flag are the same ones ToggleClickListener
   * receives.
   */
  public static void applyCheckStyle(ImageView view, QrLoginActivity activity, boolean dark) {
    var drawable = new GradientDrawable();
    drawable.setCornerRadius((int)(6 * activity.density));
    if (activity.syncChecked) {
      drawable.setColor(Color.parseColor(dark ? "#6FE8BE" : "#128F66"));
    } else {
      // The outline is 1.5 dp wide, truncated to whole pixels: 3 px at density 2 and 4 px at
      // density 3.
      drawable.setStroke((int)(1.5f * activity.density), Color.parseColor(dark ? "#8E939B" : "#6B7280"));
    }
    view.setBackground(drawable);
    view.setImageBitmap(activity.syncChecked
        ? WidgetHelpers.createIconBitmap(activity, "check-bold", (int)(14 * activity.density), Color.parseColor(dark ? "#0B0C0E" : "#FFFFFF"))
        : null);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature only takes effect before setContentView, which is why it runs first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    var ab = getActionBar();
    if (ab != null) ab.hide();
    SystemBarStyler.applySystemBars(this, null, 6);

    density = getResources().getDisplayMetrics().density;
    Intent intent = getIntent();
    sessionId = intent != null ? intent.getStringExtra("sid") : null;
    if (sessionId == null) sessionId = "";
    loginKey = intent != null ? intent.getStringExtra("k") : null;
    // A missing or empty sid ends the screen here, before any registration. onDestroy still runs,
    // but with bound false it sends nothing.
    if (sessionId.length() == 0) { finish(); return; }

    // On API 33 and later, a callback is registered with the platform back dispatcher.
    // onBackPressed below handles the other path.
    if (Build.VERSION.SDK_INT >= 33) getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackInvokedHandler(1, new ActivityAction(this, 2)));

    var prev = activityRef != null ? activityRef.get() : null;
    // finishing is set before finish() so the replaced screen's onDestroy skips its cancel
    // request.
    if (prev != null && prev != this && !prev.isFinishing()) { prev.finishing = true; prev.finish(); }
    activityRef = new WeakReference<>(this);

    boolean dark = isDarkMode();
    FrameLayout root = new FrameLayout(this);
    root.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));

    int topPad = (int)(28*density);

    bodyLayout = new LinearLayout(this);
    bodyLayout.setOrientation(LinearLayout.VERTICAL);
    bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    bodyLayout.setPadding((int)(24*density), (int)(24*density), (int)(24*density), (int)(24*density));

    ScrollView scroll = new ScrollView(this);
    scroll.setFillViewport(true);
    var wrap = new LinearLayout(this);
    wrap.setOrientation(LinearLayout.VERTICAL);
    wrap.setGravity(Gravity.CENTER);
    // Caps the body at 440 dp. On a 1080 px phone at density 3, min(1080, 1320) gives 1080 px. On
    // a 2560 px tablet at density 2, the result is 880 px.
    int maxContentW = Math.min(wrap.getResources().getDisplayMetrics().widthPixels, (int)(440*density));
    wrap.addView(bodyLayout, new LinearLayout.LayoutParams(maxContentW, WRAP));
    scroll.addView(wrap, new FrameLayout.LayoutParams(MATCH, WRAP));

    footerLayout = new LinearLayout(this);
    footerLayout.setOrientation(LinearLayout.VERTICAL);
    footerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    // The bottom padding adds the navigation-bar height, keeping the buttons above that bar.
    footerLayout.setPadding((int)(24*density), (int)(8*density), (int)(24*density), (int)(16*density) + nbPad(this));
    footerLayout.setBackgroundColor(Color.parseColor(dark ? "#0B0C0E" : "#F5F6F8"));

    LinearLayout col = new LinearLayout(this);
    col.setOrientation(LinearLayout.VERTICAL);
    // A height of 0 with weight 1 lets the scroll view take whatever height remains after the
    // footer's natural height.
    col.addView(scroll, new LinearLayout.LayoutParams(MATCH, 0, 1));
    col.addView(footerLayout, new LinearLayout.LayoutParams(MATCH, WRAP));

    FrameLayout.LayoutParams colLp = new FrameLayout.LayoutParams(MATCH, MATCH);
    // Leaves room for the status-bar height plus 28 dp above the content.
    colLp.topMargin = sbPad(this) + topPad;
    root.addView(col, colLp);

    setContentView(root);
    // The listener is registered before either startup path below begins.
    AuthSession.addListener(stateListener);
    if (AuthSession.hasToken(this)) startScanning(); else beginLogin();
  }

  /**
   * Rebuilds the whole screen from scratch, so any field change needs another call to take effect.
   * It touches views, so it must run on the main thread.
   */
  public void renderState() {
    boolean dark = isDarkMode();
    bodyLayout.removeAllViews();
    footerLayout.removeAllViews();
    var d = sessionDetails;

    switch (state.ordinal()) {
      case 0 -> { // SCANNING
        bodyLayout.addView(spinner(dark ? "#6FE8BE" : "#128F66", 28));
      }
      case 1 -> { // NEED_LOGIN
        addHeader(null, null, dark);
        bodyLayout.addView(label(StringResources.get(this, "qr.needLogin"), 13, Color.parseColor(dark ? "#8E939B" : "#6B7280"), false, 8, true));
        footerLayout.addView(btnPrimary(StringResources.get(this, "qr.signIn"), false, new QrLoginCallback(this, 1)));
        footerLayout.addView(btnSecondary(StringResources.get(this, "qr.cancel"), new QrLoginCallback(this, 2)));
      }
      // In CONFIRMING, btnPrimary shows a spinner and attaches no click listener, so the confirm
      // action cannot be started twice.
      case 2, 3 -> { // ready to confirm, or CONFIRMING
        addHeader(d != null ? d.platform : null, d != null ? d.formType : null, dark);
        var user = AuthSession.authState;
        String username = null;
        // A name is shown only when the display label differs from the generic "signed in" text;
        // otherwise the account line is left out.
        if (user != null) { String n = user.getDisplayLabel(this); if (!n.equals(StringResources.get(this, "login.signedIn"))) username = n; }
        if (username != null) bodyLayout.addView(label(String.format(StringResources.get(this, "qr.account"), username), 13, Color.parseColor(dark ? "#8E939B" : "#6B7280"), false, 6, true));

        // Device detail card
        if (d != null) {
          var card = new LinearLayout(this);
          card.setOrientation(LinearLayout.VERTICAL);
          var cardBg = new GradientDrawable();
          cardBg.setCornerRadius((int)(12 * density));
          cardBg.setColor(Color.parseColor(dark ? "#15171A" : "#FFFFFF"));
          card.setBackground(cardBg);
          card.setPadding((int)(16*density), (int)(6*density), (int)(16*density), (int)(6*density));
          var cardLp = new LinearLayout.LayoutParams(MATCH, WRAP);
          cardLp.topMargin = (int)(24 * density);
          card.setLayoutParams(cardLp);

          // Build rows from details
          var rows = new ArrayList<String[]>();
          if (d.deviceName != null) rows.add(new String[]{ StringResources.get(this, "qr.device"), d.deviceName });
          String countryName = null;
          String code = d.countryCode;
          if (code != null) {
            String display;
            try {
              // The display language is Simplified Chinese or English, depending on a check of the
              // app's resolved locale tag. Any exception leaves display null.
              display = new Locale("", code).getDisplayCountry(U4.z_2.x0(WidgetHelpers.resolveLocaleTag(this), "zh", false)
                  ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
            } catch (Throwable t) {
              display = null;
            }
            // Fall back to the raw code when no distinct display name is available
            countryName = display != null && display.length() > 0 && !display.equals(code) ? display : code;
          }
          String loc = y4.k_2.s0(y4.j_2.c0(new String[]{ d.city, countryName }), ", ", null, null, null, 62);
          if (loc.length() > 0) rows.add(new String[]{ StringResources.get(this, "qr.location"), loc });
          // A timestamp of 0 or less adds no time row. Under 60,000 ms old, it shows "just now"; a
          // future timestamp gives a negative age and lands there too. Anything older shows only
          // HH:mm in the default locale, with no date.
          if (d.timestamp > 0) {
            long ago = System.currentTimeMillis() - d.timestamp;
            String timeStr = ago < 60000 ? StringResources.get(this, "qr.justNow")
                : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(d.timestamp));
            rows.add(new String[]{ StringResources.get(this, "qr.time"), timeStr });
          }

          // A divider goes before every row except the first. Its height is at least 1 px: at
          // density 1, (int) 0.5 is 0, which is raised to 1.
          for (int i = 0; i < rows.size(); i++) {
            if (i > 0) {
              var div = new View(this);
              div.setBackgroundColor(Color.parseColor(dark ? "#262A31" : "#E4E7EC"));
              div.setLayoutParams(new LinearLayout.LayoutParams(MATCH, Math.max(1, (int)(0.5f * density))));
              card.addView(div);
            }
            var row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, (int)(12*density), 0, (int)(12*density));
            var lLabel = label(rows.get(i)[0], 14, Color.parseColor(dark ? "#8E939B" : "#6B7280"), false, 0, false);
            var lLp = new LinearLayout.LayoutParams(WRAP, WRAP);
            lLp.rightMargin = (int)(16*density);
            lLabel.setLayoutParams(lLp);
            row.addView(lLabel);
            var v = label(rows.get(i)[1], 14, Color.parseColor(dark ? "#F3F4F6" : "#0E1116"), false, 0, false);
            v.setGravity(Gravity.END);
            v.setMaxLines(1); v.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 gives the value whatever width the label leaves, so long
            // values are cut with an ellipsis at the end.
            var vLp = new LinearLayout.LayoutParams(0, WRAP, 1f);
            v.setLayoutParams(vLp);
            row.addView(v);
            card.addView(row);
          }
          // The card is still added but set to GONE, so neither an empty box nor its 24 dp top
          // margin appears.
          if (rows.isEmpty()) card.setVisibility(View.GONE);
          bodyLayout.addView(card);
        }

        // Sync row
        if (syncAvailable) {
          var syncRow = new LinearLayout(this);
          syncRow.setOrientation(LinearLayout.VERTICAL);
          var srLp = new LinearLayout.LayoutParams(MATCH, WRAP);
          srLp.topMargin = (int)(16 * density);
          syncRow.setLayoutParams(srLp);

          var iconRow = new LinearLayout(this);
          iconRow.setOrientation(LinearLayout.HORIZONTAL);
          iconRow.setGravity(Gravity.CENTER_VERTICAL);
          iconRow.setPadding(0, (int)(6*density), 0, (int)(6*density));
          // The whole row is clickable, so tapping the text also toggles the box.
          iconRow.setClickable(true);
          var check = new ImageView(this); check.setScaleType(ImageView.ScaleType.CENTER);
          var clp = new LinearLayout.LayoutParams((int)(22*density), (int)(22*density));
          clp.rightMargin = (int)(10*density);
          check.setLayoutParams(clp);
          applyCheckStyle(check, this, dark);
          iconRow.setOnClickListener(new ToggleClickListener(check, this, dark));
          iconRow.addView(check);
          var syncText = label(StringResources.get(this, "qr.syncJoin"), 14, Color.parseColor(dark ? "#F3F4F6" : "#0E1116"), false, 0, false);
          syncText.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP, 1));
          iconRow.addView(syncText);
          syncRow.addView(iconRow);

          // Extra hint only when the device reports isOnline == false
          boolean isAway = d != null && Boolean.FALSE.equals(d.isOnline);
          // A null isOnline also fails this test, so no hint is shown.
          if (isAway) {
            var hint = label(StringResources.get(this, "qr.syncAway"), 12, Color.parseColor(dark ? "#8E939B" : "#6B7280"), false, 0, false);
            // 32 dp equals the 22 dp box plus its 10 dp margin, which lines the hint up with the
            // checkbox text.
            hint.setPadding((int)(32*density), 0, 0, 0);
            syncRow.addView(hint);
          }

          bodyLayout.addView(syncRow);
        }
        bodyLayout.addView(label(StringResources.get(this, "qr.warn"), 12, Color.parseColor(dark ? "#8E939B" : "#6B7280"), false, 20, true));
        footerLayout.addView(btnPrimary(StringResources.get(this, "qr.signIn"),
          state == QrLoginState.CONFIRMING, new QrLoginCallback(this, 3)));
        footerLayout.addView(btnSecondary(StringResources.get(this, "qr.cancel"), new QrLoginCallback(this, 4)));
      }
      case 4 -> { // DONE
        var doneBadge = new FrameLayout(this);
        var dbg = LayoutUtils.createShapeDrawable(1);
        dbg.setColor(Color.parseColor(dark ? "#6FE8BE" : "#128F66"));
        doneBadge.setBackground(dbg);
        var dcIcon = new ImageView(this); dcIcon.setScaleType(ImageView.ScaleType.CENTER);
        dcIcon.setImageBitmap(WidgetHelpers.createIconBitmap(this, "check-bold", (int)(32*density), Color.parseColor(dark ? "#0B0C0E" : "#FFFFFF")));
        doneBadge.addView(dcIcon, new FrameLayout.LayoutParams(MATCH, MATCH));
        doneBadge.setLayoutParams(new LinearLayout.LayoutParams((int)(64*density), (int)(64*density)));
        bodyLayout.addView(doneBadge);
        bodyLayout.addView(label(StringResources.get(this, "qr.doneTitle"), 17, Color.parseColor(dark ? "#F3F4F6" : "#0E1116"), true, 16, true));
        bodyLayout.addView(label(StringResources.get(this, "qr.doneSub"), 13, Color.parseColor(dark ? "#8E939B" : "#6B7280"), false, 6, true));
      }
      // The inner switch maps 5, 6 and 7 to their own strings. Any other ordinal reaching it,
      // which is only 8, uses the generic failure text.
      case 5, 6, 7, 8 -> { // error states; 7 is NETWORK
        String titleKey; String descKey;
        switch (state.ordinal()) {
          case 5 -> { titleKey = "qr.expiredTitle"; descKey = "qr.expiredSub"; }
          case 6 -> { titleKey = "qr.taken"; descKey = "qr.takenSub"; }
          case 7 -> { titleKey = "qr.network"; descKey = "qr.networkSub"; }
          default -> { titleKey = "qr.failed"; descKey = "qr.failedSub"; }
        }
        var ic = new ImageView(this); ic.setScaleType(ImageView.ScaleType.CENTER);
        ic.setImageBitmap(WidgetHelpers.createIconBitmap(this, "warning-circle", (int)(48*density), Color.parseColor(dark ? "#8E939B" : "#6B7280")));
        ic.setLayoutParams(new LinearLayout.LayoutParams((int)(48*density), (int)(48*density)));
        bodyLayout.addView(ic);
        bodyLayout.addView(label(StringResources.get(this, titleKey), 17, Color.parseColor(dark ? "#F3F4F6" : "#0E1116"), true, 16, true));
        bodyLayout.addView(label(StringResources.get(this, descKey), 13, Color.parseColor(dark ? "#8E939B" : "#6B7280"), false, 6, true));
        if (state == QrLoginState.NETWORK) footerLayout.addView(btnPrimary(StringResources.get(this, "qr.retry"), false, new QrLoginCallback(this, 5)));
        // Retry appears only for NETWORK. The finish button then gets a 10 dp gap below it;
        // otherwise the gap is 0.
        footerLayout.addView(btnBordered(StringResources.get(this, "qr.finish"),
          state == QrLoginState.NETWORK ? 10 : 0, new QrLoginCallback(this, 6)));
      }
    }
  }

  /**
   * Picks a title key and icon type from platform and formType. "tv" is tested first, whatever the
   * platform. For example, ("ios", "tablet") gives qr.title.ipad with the tablet icon. Unmatched
   * pairs, including both null as in NEED_LOGIN, fall back to qr.title.any with the desktop icon.
   */
  public void addHeader(String platform, String formType, boolean dark) {
    String titleKey; String deviceType;
    if ("tv".equals(formType)) { titleKey = "qr.title.tv"; deviceType = "tv"; }
    else if ("macos".equals(platform) && "desktop".equals(formType)) { titleKey = "qr.title.mac"; deviceType = "desktop"; }
    else if ("windows".equals(platform) && "desktop".equals(formType)) { titleKey = "qr.title.win"; deviceType = "desktop"; }
    else if ("ios".equals(platform) && "tablet".equals(formType)) { titleKey = "qr.title.ipad"; deviceType = "tablet"; }
    else if ("ios".equals(platform) && "phone".equals(formType)) { titleKey = "qr.title.iphone"; deviceType = "phone"; }
    else if (("android".equals(platform) || "harmony".equals(platform)) && "tablet".equals(formType)) { titleKey = "qr.title.tablet"; deviceType = "tablet"; }
    else if (("android".equals(platform) || "harmony".equals(platform)) && "phone".equals(formType)) { titleKey = "qr.title.phone"; deviceType = "phone"; }
    else { titleKey = "qr.title.any"; deviceType = "desktop"; }

    int iconSize = (int)(56*density);
    var iconContainer = new FrameLayout(this);
    var icBgDrawable = new GradientDrawable();
    icBgDrawable.setCornerRadius((int)(14*density));
    // These are #AARRGGBB colours. Dark mode uses white at alpha 0x0E, a faint tint over the page
    // background.
    icBgDrawable.setColor(Color.parseColor(dark ? "#0EFFFFFF" : "#0A0F141E"));
    iconContainer.setBackground(icBgDrawable);
    var loginIcon = new ImageView(this); loginIcon.setScaleType(ImageView.ScaleType.CENTER);
    loginIcon.setImageBitmap(WidgetHelpers.createIconBitmap(this, QrLoginApi.deviceIcon(deviceType), (int)(28*density), Color.parseColor(dark ? "#8E939B" : "#6B7280")));
    iconContainer.addView(loginIcon, new FrameLayout.LayoutParams(MATCH, MATCH));
    iconContainer.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
    bodyLayout.addView(iconContainer);

    bodyLayout.addView(label(StringResources.get(this, titleKey), 17, Color.parseColor(dark ? "#F3F4F6" : "#0E1116"), true, 16, true));
  }

  /**
   * Stores the session id, key and current time in QrLoginApi.pendingLogin, then shows the prompt.
   * The follow-up task is posted to the main handler, so it runs after onCreate returns; onDestroy
   * drops it if it has not yet run.
   */
  public void beginLogin() {
    state = QrLoginState.NEED_LOGIN;
    QrLoginApi.pendingLogin = new PendingLogin(new Payload(sessionId, loginKey), System.currentTimeMillis());
    renderState();
    mainHandler.post(new DelayedQrLoginTask(this, 0));
  }

  /**
   * Shows the spinner first, then starts the work on a new thread with the application context.
   */
  public void startScanning() {
    state = QrLoginState.SCANNING;
    renderState();
    new Thread(new TaskRunnable2(0, getApplicationContext(), this)).start();
  }

  /**
   * Centred labels fill the width so their text can be centred across it; other labels wrap their
   * text. The top margin is given in dp and converted with density.
   */
  public TextView label(String text, float sizeSp, int color, boolean bold, int topMarginDp, boolean center) {
    var tv = new TextView(this);
    tv.setText(text);
    tv.setTextSize(sizeSp);
    tv.setTextColor(color);
    if (bold) tv.setTypeface(tv.getTypeface(), android.graphics.Typeface.BOLD);
    if (center) tv.setGravity(Gravity.CENTER);
    var lp = new LinearLayout.LayoutParams(center ? MATCH : WRAP, WRAP);
    lp.topMargin = (int)(topMarginDp * density);
    tv.setLayoutParams(lp);
    return tv;
  }

  private View spinner(String color, int sizeDp) {
    var pb = new ProgressBar(this);
    pb.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(color)));
    pb.setLayoutParams(new LinearLayout.LayoutParams((int)(sizeDp*density), (int)(sizeDp*density)));
    return pb;
  }

  /**
   * The button is contentWidth wide and 50 dp tall. While loading it is still clickable but has no
   * listener, so taps are absorbed without doing anything.
   */
  public FrameLayout btnPrimary(String text, boolean loading, L4.a_2 action) {
    boolean dark = isDarkMode();
    var fl = new FrameLayout(this);
    var bgD = new GradientDrawable();
    bgD.setCornerRadius((int)(14*density));
    bgD.setColor(Color.parseColor(dark ? "#6FE8BE" : "#128F66"));
    fl.setBackground(bgD);
    fl.setLayoutParams(new LinearLayout.LayoutParams(contentWidth(), (int)(50*density)));
    if (loading) {
      var pb = new ProgressBar(this);
      pb.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(dark ? "#0B0C0E" : "#FFFFFF")));
      fl.addView(pb, new FrameLayout.LayoutParams((int)(22*density), (int)(22*density), Gravity.CENTER));
    } else {
      var lbl = new TextView(this); lbl.setText(text); lbl.setTextSize(16);
      lbl.setTextColor(Color.parseColor(dark ? "#0B0C0E" : "#FFFFFF"));
      lbl.setTypeface(lbl.getTypeface(), android.graphics.Typeface.BOLD);
      lbl.setGravity(Gravity.CENTER);
      fl.addView(lbl, new FrameLayout.LayoutParams(MATCH, MATCH));
    }
    fl.setClickable(true);
    if (!loading) fl.setOnClickListener(new ActionClickListener(action, 2));
    return fl;
  }

  /**
   * A text-only button in the footer, 46 dp tall with a 4 dp gap above it.
   */
  public TextView btnSecondary(String text, L4.a_2 action) {
    var tv = new TextView(this);
    tv.setText(text); tv.setTextSize(15); tv.setTextColor(Color.parseColor(isDarkMode() ? "#8E939B" : "#6B7280"));
    tv.setGravity(Gravity.CENTER);
    var lp = new LinearLayout.LayoutParams(contentWidth(), (int)(46*density));
    lp.topMargin = (int)(4*density);
    tv.setLayoutParams(lp);
    tv.setClickable(true);
    tv.setOnClickListener(new RunnableClickListener(action, 3));
    return tv;
  }

  /**
   * A filled but low-contrast button. Its top margin is passed in as dp so it can sit directly
   * under another button.
   */
  private TextView btnBordered(String text, int topMarginDp, QrLoginCallback action) {
    var tv = new TextView(this);
    boolean dark = isDarkMode();
    tv.setText(text); tv.setTextSize(16);
    tv.setTextColor(Color.parseColor(dark ? "#F3F4F6" : "#0E1116"));
    tv.setTypeface(tv.getTypeface(), android.graphics.Typeface.BOLD);
    tv.setGravity(Gravity.CENTER);
    var bgD = new GradientDrawable();
    bgD.setCornerRadius((int)(14*density));
    bgD.setColor(Color.parseColor(dark ? "#0EFFFFFF" : "#0A0F141E"));
    tv.setBackground(bgD);
    var lp = new LinearLayout.LayoutParams(contentWidth(), (int)(50*density));
    lp.topMargin = (int)(topMarginDp * density);
    tv.setLayoutParams(lp);
    tv.setClickable(true);
    tv.setOnClickListener(new ClickDispatcher(10, action));
    return tv;
  }

  /**
   * Looks up the platform's dimen by name and returns 0 when it is missing. This is the resource
   * value, taken without checking whether a bar is actually shown.
   */
  private int nbPad(Context ctx) {
    int id = ctx.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
    return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
  }

  /**
   * Falls back to 24 dp when the platform dimen is absent.
   */
  private int sbPad(Context ctx) {
    int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : (int)(24 * ctx.getResources().getDisplayMetrics().density);
  }
  public boolean isDarkMode() { return ThemeColors.getMode(this).equals("dark"); }
  /**
   * Screen width minus 48 dp, which is the body's two 24 dp side paddings, capped at 392 dp (440 −
   * 48). For example, 1080 px at density 3 gives min(936, 1176) = 936 px.
   */
  public int contentWidth() {
    int maxW = (int)(392*density);
    return Math.min(getResources().getDisplayMetrics().widthPixels - (int)(48*density), maxW);
  }

  @Override public void onBackPressed() { cancelAndFinish(); }

  /**
   * Always finishes the screen. The cancel request is sent only when bound is set, none has been
   * sent yet and the state is not DONE. cancelSent is set first so onDestroy will not repeat it.
   */
  public void cancelAndFinish() {
    if (bound && !cancelSent && state != QrLoginState.DONE) {
      cancelSent = true;
      new Thread(new SessionTask(2, getApplicationContext(), sessionId)).start();
    }
    finish();
  }

  @Override public void onDestroy() {
    // Removing the listener and all pending handler posts stops late callbacks from reaching a
    // destroyed screen.
    AuthSession.listeners.remove(stateListener);
    mainHandler.removeCallbacksAndMessages(null);
    // A cancel is sent only when leaving for good. A replacement by a newer instance, a
    // configuration change such as rotation, or DONE all skip it.
    if (bound && !cancelSent && !finishing && !isChangingConfigurations() && state != QrLoginState.DONE) {
      cancelSent = true;
      new Thread(new SessionTask(2, getApplicationContext(), sessionId)).start();
    }
    // Cleared only if it still points here, so a newer instance's reference survives.
    if (activityRef != null && activityRef.get() == this) activityRef = null;
    super.onDestroy();
  }
}
