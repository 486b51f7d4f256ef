package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The page indicator under the dashboard boards: one dot per board, or a "2 / 14" counter when
 * there are too many boards for dots (showCounter).
 */
public final class PageDotsView extends LinearLayout {
    public static final int MAX_DOTS = 9;
    public final LinearLayout dotsView;
    public final TextView counter;
    public boolean showCounter;
    public final float density;
    public boolean dark;

    public PageDotsView(Context context, boolean dark) {
        super(context);
        this.dark = dark;
        this.density = context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        int pad = (int) (6 * density);
        setPadding(pad, pad, pad, pad);
        dotsView = new LinearLayout(context);
        dotsView.setGravity(Gravity.CENTER);
        addView(dotsView);
        counter = new TextView(context);
        counter.setTextSize(12.0f);
        counter.setVisibility(View.GONE);
        addView(counter);
    }

    /** Shows count pages with selected highlighted; a single page hides the indicator. */
    public void update(int count, int selected) {
        setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        showCounter = count > MAX_DOTS;
        int active = Color.parseColor(dark ? "#F3F4F6" : "#0E1116");
        int idle = Color.parseColor(dark ? "#4B5058" : "#C9CDD4");
        if (showCounter) {
            dotsView.setVisibility(View.GONE);
            counter.setVisibility(View.VISIBLE);
            counter.setTextColor(active);
            counter.setText((selected + 1) + " / " + count);
            return;
        }
        counter.setVisibility(View.GONE);
        dotsView.setVisibility(View.VISIBLE);
        dotsView.removeAllViews();
        int size = (int) (6 * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(i == selected ? active : idle);
            dot.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(i == selected ? size * 2 : size, size);
            lp.leftMargin = lp.rightMargin = (int) (3 * density);
            if (i == selected) {
                bg.setCornerRadius(size / 2f);
                bg.setShape(GradientDrawable.RECTANGLE);
            }
            dotsView.addView(dot, lp);
        }
    }
}
