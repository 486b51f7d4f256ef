package app.inline;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.theme.ThemeTokenResolver;
import app.theme.ThemeTokens;
import app.util.DensityUtils;

/**
 * Mask laid over a list while it loads: a spinner and a message in the middle of a translucent
 * cover. While shown it takes the touches, so the rows under it can't be tapped.
 */
public final class LoadingOverlay extends FrameLayout {
    public final ProgressBar spinner;
    public final TextView messageView;

    public LoadingOverlay(Context context) {
        super(context);
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        spinner = new ProgressBar(context);
        int size = DensityUtils.dp(context, 28);
        column.addView(spinner, new LinearLayout.LayoutParams(size, size));
        messageView = new TextView(context);
        messageView.setTextSize(13f);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.topMargin = DensityUtils.dp(context, 8);
        column.addView(messageView, textParams);
        addView(column, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }

    /**
     * Sets the message and colours the mask from the theme: the spinner in the primary colour
     * (primaryColor when given), the text secondary, the cover the container colour at 80%.
     */
    public final void showMessage(String message, Integer primaryColor) {
        ThemeTokens tokens = ThemeTokenResolver.resolveTokens(getContext(), primaryColor);
        messageView.setText(message);
        messageView.setTextColor(tokens.textSecondary);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(tokens.primary));
        int cover = tokens.bgContainer;
        setBackgroundColor(Color.argb(204, Color.red(cover), Color.green(cover), Color.blue(cover)));
    }
}
