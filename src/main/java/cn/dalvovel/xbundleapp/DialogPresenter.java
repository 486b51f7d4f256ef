/*
 * Runnable that builds and shows a modal dialog as an overlay inside an existing FrameLayout, then
 * animates it in. run resolves the host container, builds a themed card with an optional title, a
 * body and a button area, and attaches listeners for buttons, backdrop taps, the back key and, on
 * API 33 and above, the system back callback. All of those listeners receive the same overlay,
 * card and two shared holder objects, which lets any dismissal path reach the state the others
 * use. It must run on the UI thread because it creates and attaches views.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;


public final class DialogPresenter implements Runnable {
    public final Activity activity;

    public final String body;
    public final boolean cancelable;
    public final boolean compact;
    /**
     * Explicit host for the overlay; when null, run looks for one itself.
     */
    public final FrameLayout container;

    public final L4.a_2 onCancel;

    public final L4.a_2 onConfirm;
    public final String primaryText;
    public final String secondaryText;
    public final boolean showCancel;
    public final String title;

    /**
     * Extra actions; an empty list gives a horizontal two-button row, and a non-empty list gives a
     * vertical stack of buttons.
     */
    public final List items;

    /**
     * Fields are stored without checks; run later calls items.isEmpty(), so the list must not be
     * null.
     */
    public DialogPresenter(FrameLayout frameLayout, boolean cancelable, Activity activity, String title, List list, String secondaryText, String primaryText, boolean showCancel, String body, boolean z_2, L4.a_2 callback, L4.a_2 callback2) {
        this.container = frameLayout;
        this.cancelable = cancelable;
        this.activity = activity;
        this.title = title;
        this.items = list;
        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
        this.showCancel = showCancel;
        this.body = body;
        this.compact = z_2;
        this.onCancel = callback;
        this.onConfirm = callback2;
    }

    @Override
    public final void run() {
        FrameLayout container;

        Activity activity = this.activity;
        FrameLayout frameLayout2 = this.container;
        // With no explicit container and the cancelable flag false, a FrameLayoutProvider
        // activity's container is tried first. Otherwise, or if that yields null, the activity's
        // content view is used, and if that is missing too the dialog is silently not shown.
        if (frameLayout2 != null) {
            container = frameLayout2;
        } else {
            if (!this.cancelable) {
                FrameLayoutProvider frameLayoutProvider = activity instanceof FrameLayoutProvider ? (FrameLayoutProvider) activity : null;
                container = frameLayoutProvider != null ? frameLayoutProvider.getContainer() : null;
            } else {
                container = null;
            }

            if (container == null) {
                container = (FrameLayout) activity.findViewById(android.R.id.content);
                if (container == null) {
                    return;
                }
            }
        }

        String str2 = "#0E1116";
        float f = activity.getResources().getDisplayMetrics().density;
        // Dark mode is selected only when the theme name is exactly "dark"; any other name gets
        // the light colours.
        boolean zEquals = ThemeSettings.themeName(activity).equals("dark");
        FrameLayout frameLayout3 = new FrameLayout(activity);
        frameLayout3.setBackgroundColor(1375731712);
        // The overlay is clickable and focusable so it takes touches and key events instead of the
        // views under it; it starts transparent for the fade-in.
        frameLayout3.setClickable(true);
        frameLayout3.setFocusable(true);
        frameLayout3.setFocusableInTouchMode(true);
        frameLayout3.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        frameLayout3.setAlpha(0.0f);

        int iMin = (int) (300 * f);

        // Card width is 300 dp, capped at the container width less 64 dp, falling back to the
        // screen width before layout. Example at density 2 with a 500 px container: min(600, 500 -
        // 128) = 372 px.
        int iMin2 = Math.min(iMin, (container.getWidth() > 0 ? container.getWidth() : activity.getResources().getDisplayMetrics().widthPixels) - ((int) (64 * f)));

        LinearLayout linearLayoutCreateOrientedLayout = LayoutUtils.createOrientedLayout(activity, 1);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(16 * f);
        gradientDrawable.setColor(Color.parseColor(zEquals ? "#20232A" : "#FFFFFF"));
        linearLayoutCreateOrientedLayout.setBackground(gradientDrawable);
        linearLayoutCreateOrientedLayout.setElevation(24 * f);
        int i_2 = (int) (18 * f);
        linearLayoutCreateOrientedLayout.setPadding(i_2, (int) (20 * f), i_2, (int) (14 * f));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iMin2, -2);
        layoutParams.gravity = Gravity.CENTER;
        linearLayoutCreateOrientedLayout.setLayoutParams(layoutParams);
        // The card starts invisible and at 94% scale; the animation at the end brings it to full
        // opacity and size.
        linearLayoutCreateOrientedLayout.setAlpha(0.0f);
        linearLayoutCreateOrientedLayout.setScaleX(0.94f);
        linearLayoutCreateOrientedLayout.setScaleY(0.94f);

        String str3 = this.title;
        // The title is added only when it is non-null and non-empty; the body text view is always
        // added, even when body is null.
        if (str3 != null && str3.length() != 0) {
            TextView textView = new TextView(activity);
            textView.setText(str3);
            textView.setTextSize(15.5f);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setTextColor(Color.parseColor(zEquals ? "#F3F4F6" : str2));
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams2.bottomMargin = (int) (6 * f);
            textView.setLayoutParams(layoutParams2);
            linearLayoutCreateOrientedLayout.addView(textView);
        }

        TextView textView2 = new TextView(activity);
        textView2.setText(this.body);
        textView2.setTextSize(13.5f);
        textView2.setTextColor(Color.parseColor(zEquals ? "#F3F4F6" : str2));
        textView2.setGravity(Gravity.CENTER);
        textView2.setLineSpacing(0.0f, 1.55f);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams3.bottomMargin = (int) (16 * f);
        textView2.setLayoutParams(layoutParams3);

        linearLayoutCreateOrientedLayout.addView(textView2);

        // The two holders are shared by every listener built below; the first later receives the
        // back-callback listener.
        M4.r_2 objectRef = new M4.r_2();
        M4.m_2 stateRef = new M4.m_2();
        LinearLayout linearLayoutCreateOrientedLayout2 = LayoutUtils.createOrientedLayout(activity, 0);
        linearLayoutCreateOrientedLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        List list = this.items;
        L4.a_2 callback = this.onCancel;
        L4.a_2 callback2 = this.onConfirm;

        boolean z = this.compact;
        boolean z_2 = this.showCancel;
        String str4 = this.primaryText;
        String str5 = this.secondaryText;

        // Without items, the secondary button, if there is text for it, comes first and the
        // primary button second, splitting the row equally by weight.
        if (list.isEmpty()) {

            if (str5 != null) {
                View buttonView = DialogViewsKt.createButton(activity, f, z, zEquals, str5, false);
                buttonView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));

                buttonView.setOnClickListener(new NavClickListener(callback, stateRef, objectRef, frameLayout3, linearLayoutCreateOrientedLayout, 0));

                linearLayoutCreateOrientedLayout2.addView(buttonView);
            }
            // The final argument is false only when showCancel is true and secondary text exists;
            // in every other combination it is true.
            View buttonView2 = DialogViewsKt.createButton(activity, f, z, zEquals, str4, (z_2 && str5 == null) || !z_2);

            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, -2, 1.0f);
            // The gap is added only when a secondary button sits to the left.
            if (str5 != null) {
                layoutParams4.leftMargin = (int) (10 * f);
            }

            buttonView2.setLayoutParams(layoutParams4);

            buttonView2.setOnClickListener(new NavClickListener(callback2, stateRef, objectRef, frameLayout3, linearLayoutCreateOrientedLayout, 1));

            linearLayoutCreateOrientedLayout2.addView(buttonView2);
            linearLayoutCreateOrientedLayout.addView(linearLayoutCreateOrientedLayout2);
        } else {
            // With items, the row becomes vertical: primary button first, then each action in list
            // order, then the secondary button last in a muted colour.
            linearLayoutCreateOrientedLayout2.setOrientation(1);

            TextView textView22 = DialogViewsKt.createButton(activity, f, z, zEquals, str4, true);

            textView22.setOnClickListener(new NavClickListener(callback2, stateRef, objectRef, frameLayout3, linearLayoutCreateOrientedLayout, 2));

            DialogViewsKt.addRowView(linearLayoutCreateOrientedLayout2, f, textView22, 0);

            for (XBAction xBAction : (List<XBAction>) list) {
                TextView textView3 = DialogViewsKt.createButton(activity, f, z, zEquals, xBAction.label, false);
                // Danger actions get a red label that depends on the theme.
                if (xBAction.danger) {
                    textView3.setTextColor(Color.parseColor(zEquals ? "#FF453A" : "#FF3B30"));
                }

                textView3.setOnClickListener(new ActionClickListener2(xBAction, stateRef, objectRef, frameLayout3, linearLayoutCreateOrientedLayout));

                DialogViewsKt.addRowView(linearLayoutCreateOrientedLayout2, f, textView3, (int) (8 * f));
            }

            if (str5 != null) {
                TextView textView4 = DialogViewsKt.createButton(activity, f, z, zEquals, str5, false);
                textView4.setTextColor(Color.parseColor(zEquals ? "#8E939B" : "#6B7280"));

                // The trailing integers 0 to 4 passed to the NavClickListener instances tell apart
                // where the click came from.
                textView4.setOnClickListener(new NavClickListener(callback, stateRef, objectRef, frameLayout3, linearLayoutCreateOrientedLayout, 3));

                DialogViewsKt.addRowView(linearLayoutCreateOrientedLayout2, f, textView4, (int) (12 * f));
            }

            linearLayoutCreateOrientedLayout.addView(linearLayoutCreateOrientedLayout2);
        }
        // Tapping the dim backdrop goes to the cancel callback with code 4.
        NavClickListener navClickListener = new NavClickListener(callback, stateRef, objectRef, frameLayout3, linearLayoutCreateOrientedLayout, 4);

        frameLayout3.setOnClickListener(navClickListener);
        // Making the card clickable means taps inside it are consumed by the card and do not reach
        // the backdrop listener.
        linearLayoutCreateOrientedLayout.setClickable(true);
        frameLayout3.setOnKeyListener(new BackKeyListener(callback, stateRef, objectRef, frameLayout3, linearLayoutCreateOrientedLayout));

        PanelDismissAction dismissAction = new PanelDismissAction(callback, stateRef, objectRef, frameLayout3, linearLayoutCreateOrientedLayout, 1);
        BackCallbackAttachListener backCallbackAttachListener = new BackCallbackAttachListener(frameLayout3, dismissAction);
        // On API 33 and above the back callback is tied to attach and detach; the direct register
        // call covers an overlay that is already attached, for which no attach event would follow.
        if (Build.VERSION.SDK_INT >= 33) {
            frameLayout3.addOnAttachStateChangeListener(backCallbackAttachListener);

            if (frameLayout3.isAttachedToWindow()) {
                backCallbackAttachListener.register();
            }
        }
        // Stored in the shared holder so that dismissal listeners can reach the back-callback
        // listener.
        objectRef.a = backCallbackAttachListener;
        frameLayout3.addView(linearLayoutCreateOrientedLayout);
        container.addView(frameLayout3);
        // Focus is requested so that the key listener on the overlay receives the back key.
        frameLayout3.requestFocus();
        frameLayout3.animate().alpha(1.0f).setDuration(180L).start();

        // The card fades and scales in over 200 ms with deceleration, slightly longer than the 180
        // ms backdrop fade.
        linearLayoutCreateOrientedLayout.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(200L).setInterpolator(new DecelerateInterpolator()).start();
    }
}
