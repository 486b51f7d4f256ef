package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the QR login card and keeps its views in step with QrLoginSession. updateView re-reads
 * the session state on every call.
 */
public final class QrLoginPanel {
    public final Activity activity;
    public final boolean dark;
    public final DpScaler dimens;
    public final QrLoginSession state;

    public final FrameLayout card;
    public final ImageView qrImage;
    public final View scanOverlay;
    public final ImageView checkIcon;
    public final TextView statusText;
    public final ProgressBar spinner;
    public final TextView hintText;
    public final LinearLayout root;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TickRunnable updater = new TickRunnable(3, this);
    public String lastQrData;

    public QrLoginPanel(Activity act, boolean dark, DpScaler dimensFn, app.ui.ActionTarget onOtherWaysClick) {
        M4.j_2.e(act, "act");
        this.activity = act;
        this.dark = dark;
        this.dimens = dimensFn;
        this.state = new QrLoginSession(act);
        this.state.qrCode = new QrSigninCallback(act);
        this.card = new FrameLayout(act);
        this.qrImage = new ImageView(act);
        this.scanOverlay = new View(act);
        this.checkIcon = new ImageView(act);
        this.statusText = new TextView(act);
        this.spinner = new ProgressBar(act);
        this.hintText = new TextView(act);
        this.root = LayoutUtils.createGravityLayout(act, 1, 1);

        // The other-ways link appears only when a click callback is given. It also shrinks the
        // title margin from 8 to 6.
        if (onOtherWaysClick != null) {
            TextView textView = new TextView(act);
            textView.setText(StringResources.get(act, "qr.otherWays"));
            textView.setTextSize(14.0f);
            textView.setTextColor(Color.parseColor(dark ? "#6FE8BE" : "#128F66"));
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setClickable(true);
            textView.setOnClickListener(new ClickDispatcher(8, onOtherWaysClick));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, ((Number) dimensFn.g(32)).intValue());
            params.gravity = Gravity.START;
            textView.setLayoutParams(params);
            this.root.addView(textView);
        }

        TextView textView2 = new TextView(act);
        textView2.setText(StringResources.get(act, "login.title"));
        textView2.setTextSize(20.0f);
        textView2.setTypeface(textView2.getTypeface(), Typeface.BOLD);
        textView2.setTextColor(ThemeColors.titleColor(dark));
        textView2.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -2);
        params2.topMargin = ((Number) dimensFn.g(onOtherWaysClick != null ? 6 : 8)).intValue();
        textView2.setLayoutParams(params2);
        this.root.addView(textView2);

        // Clipping to the outline makes the QR and overlay follow the rounded background corners.
        this.card.setClipToOutline(true);
        this.qrImage.setScaleType(ImageView.ScaleType.CENTER);
        // The 180 QR sits centered in the 200 card, leaving 10 on every side.
        this.card.addView(this.qrImage, new FrameLayout.LayoutParams(((Number) dimensFn.g(180)).intValue(), ((Number) dimensFn.g(180)).intValue(), 17));

        // The white overlay at 85% alpha and the check icon appear together, only in SCANNED.
        this.scanOverlay.setBackgroundColor(-1);
        this.scanOverlay.setAlpha(0.85f);
        this.card.addView(this.scanOverlay, new FrameLayout.LayoutParams(-1, -1));

        this.checkIcon.setScaleType(ImageView.ScaleType.CENTER);
        Bitmap checkIconBmp = WidgetHelpers.createIconBitmap(act, "check-circle-fill", ((Number) dimensFn.g(48)).intValue(), Color.parseColor("#128F66"));
        this.checkIcon.setImageBitmap(checkIconBmp);
        this.card.addView(this.checkIcon, new FrameLayout.LayoutParams(((Number) dimensFn.g(56)).intValue(), ((Number) dimensFn.g(56)).intValue(), 17));

        this.statusText.setTextSize(16.0f);
        this.statusText.setTypeface(this.statusText.getTypeface(), Typeface.BOLD);
        this.statusText.setTextColor(ThemeColors.accentColor(dark));
        this.statusText.setGravity(Gravity.CENTER);
        this.statusText.setPadding(((Number) dimensFn.g(16)).intValue(), ((Number) dimensFn.g(10)).intValue(), ((Number) dimensFn.g(16)).intValue(), ((Number) dimensFn.g(10)).intValue());
        // The status text is added after the overlay so it draws above it, and a click on it
        // triggers that state's action.
        this.statusText.setClickable(true);
        this.statusText.setOnClickListener(new ClickDispatcher(9, this));
        this.card.addView(this.statusText, new FrameLayout.LayoutParams(-2, -2, 17));

        this.spinner.setIndeterminateTintList(ColorStateList.valueOf(ThemeColors.accentColor(dark)));
        this.card.addView(this.spinner, new FrameLayout.LayoutParams(((Number) dimensFn.g(28)).intValue(), ((Number) dimensFn.g(28)).intValue(), 17));

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(((Number) dimensFn.g(200)).intValue(), ((Number) dimensFn.g(200)).intValue());
        cardParams.topMargin = ((Number) dimensFn.g(20)).intValue();
        this.root.addView(this.card, cardParams);

        TextView textView3 = new TextView(act);
        textView3.setText(StringResources.get(act, "qr.desc1") + "\n" + StringResources.get(act, "qr.desc2"));
        textView3.setTextSize(13.0f);
        textView3.setTextColor(ThemeColors.secondaryTextColor(dark));
        textView3.setGravity(Gravity.CENTER);
        textView3.setLineSpacing(((Number) dimensFn.g(3)).intValue(), 1.0f);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, -2);
        params3.topMargin = ((Number) dimensFn.g(16)).intValue();
        textView3.setLayoutParams(params3);
        this.root.addView(textView3);

        this.hintText.setTextSize(12.0f);
        this.hintText.setTextColor(ThemeColors.secondaryTextColor(dark));
        this.hintText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-1, ((Number) dimensFn.g(18)).intValue());
        params4.topMargin = ((Number) dimensFn.g(10)).intValue();
        this.root.addView(this.hintText, params4);

        // The listener is attached only after every view exists, and the first updateView draws
        // the initial state.
        this.state.stateListener = new DispatchingAction(6, this);
        updateView();
    }

    public final void updateView() {
        LoginQrState state = this.state.state;
        String qrData = this.state.qrUrl;

        // The QR bitmap is regenerated only when the data changes.
        if (qrData != null && !qrData.equals(this.lastQrData)) {
            this.qrImage.setImageBitmap(WidgetHelpers.createQrCode(((Number) this.dimens.g(180)).intValue(), qrData));
            this.lastQrData = qrData;
        }

        // The QR is shown only for PENDING, SCANNED and CONFIRMED, and only when data is present.
        boolean showQr = qrData != null && (state == LoginQrState.PENDING || state == LoginQrState.SCANNED || state == LoginQrState.CONFIRMED);
        this.qrImage.setVisibility(showQr ? View.VISIBLE : View.GONE);

        // Clearing lastQrData makes the QR regenerate when it is shown again, even if the data is
        // unchanged.
        if (!showQr) {
            this.qrImage.setImageDrawable(null);
            this.lastQrData = null;
        }

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(((Number) this.dimens.g(12)).intValue());
        // The background is white while the QR is visible and a faint translucent tint otherwise.
        bg.setColor(showQr ? -1 : Color.parseColor(this.dark ? "#0EFFFFFF" : "#0A0F141E"));
        this.card.setBackground(bg);

        this.spinner.setVisibility(state == LoginQrState.LOADING ? View.VISIBLE : View.GONE);

        int overlayVis = state == LoginQrState.SCANNED ? View.VISIBLE : View.GONE;
        this.scanOverlay.setVisibility(overlayVis);
        this.checkIcon.setVisibility(overlayVis);

        // only the states at positions 3 to 5 offer an action on the status text
        String statusKey = null;
        switch (state.ordinal()) {
            case 3 -> statusKey = "qr.refresh";
            case 4 -> statusKey = "qr.scanAgain";
            case 5 -> statusKey = "qr.retry";
        }

        this.statusText.setVisibility(statusKey != null ? View.VISIBLE : View.GONE);
        if (statusKey != null) {
            this.statusText.setText(StringResources.get(this.activity, statusKey));
        }

        updateHint();
    }

    public final void updateHint() {
        String text = "";
        // These cases depend on LoginQrState ordinals 1 to 5, so reordering the enum changes which
        // hint appears.
        switch (this.state.state.ordinal()) {
            case 1 -> {
                long expiresAt = this.state.expiresAt;
                int seconds = -1;
                if (expiresAt > 0) {
                    // expiresAt is a future deadline in milliseconds. With 12,300 ms
                    // remaining, ceil gives 13, shown as "00:13".
                    seconds = (int) Math.ceil((double)(expiresAt - System.currentTimeMillis()) / 1000.0);
                }
                // The countdown appears only from 0 to 30 seconds. A passed deadline or a longer
                // wait leaves the hint empty.
                if (seconds >= 0 && seconds < 31) {
                    String format = StringResources.get(this.activity, "qr.expiresIn");
                    text = String.format(format, String.format("%02d:%02d", seconds / 60, seconds % 60));
                }
            }
            case 2 -> text = StringResources.get(this.activity, "qr.scanned");
            case 3 -> text = StringResources.get(this.activity, "qr.expired");
            case 4 -> text = StringResources.get(this.activity, "qr.cancelled");
            case 5 -> text = StringResources.get(this.activity, "qr.noNetwork");
        }
        this.hintText.setText(text);
    }
}
