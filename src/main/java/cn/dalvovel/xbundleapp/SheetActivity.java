package cn.dalvovel.xbundleapp;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An html page of a route declared with present:"sheet": the page sits in a panel at the bottom
 * of a dimmed scrim, 85% of the screen high, and slides up when it opens. A tap on the scrim
 * closes the page.
 */
public final class SheetActivity extends PageActivity {
    public static final int NO_FLAGS = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // PageActivity finishes early (no bundle, closed session) without setting a content view.
        if (isFinishing() || content == null || content.getChildCount() == 0) {
            return;
        }
        View page = content.getChildAt(0);
        content.removeView(page);
        float density = getResources().getDisplayMetrics().density;

        FrameLayout scrim = new FrameLayout(this);
        scrim.setBackgroundColor(0x66000000);
        scrim.setOnClickListener(v -> finish());

        FrameLayout panel = new FrameLayout(this);
        panel.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        float r = 16 * density;
        bg.setCornerRadii(new float[]{r, r, r, r, 0f, 0f, 0f, 0f});
        bg.setColor(Color.parseColor(isDarkTheme() ? "#0B0C0E" : "#F5F6F8"));
        panel.setBackground(bg);
        panel.setClipToOutline(true);
        panel.addView(page, new FrameLayout.LayoutParams(MATCH, MATCH));

        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85f);
        scrim.addView(panel, new FrameLayout.LayoutParams(MATCH, height, Gravity.BOTTOM));
        setContentView(scrim);
        // The page's menu sheet opens inside the panel.
        contentContainer = panel;
        panel.setAlpha(0f);
        panel.post(new ViewRevealTask(panel, 1));
    }
}
