/*
 * Shows a horizontally scrolling row of image thumbnails, each with a remove badge, plus a
 * trailing add tile while the count is below the limit. bind filters the incoming paths into items
 * and calls rebuild, which recreates every tile from items. RemoveClickListener and ItemsCallback,
 * the latter reached through SelectClickListener, change items and call rebuild again, so after
 * each change the views mirror the list. Thumbnail taps go to ActionClickListener2 kind 0 for a
 * preview.
 */
package app.inline;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import app.util.DensityUtils;
import kotlin.text.StringsKt;
import app.theme.ThemeTokenResolver;
import app.theme.ThemeTokens;
import app.zoom.BitmapLoader;

import cn.dalvovel.xbundleapp.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class ImageStripView extends LinearLayout {
    /**
     * Image paths in display order; the listeners mutate this list directly and then call rebuild.
     */
    public ArrayList items = new ArrayList();
    /**
     * Horizontal row inside the scroll view that rebuild clears and refills.
     */
    public final LinearLayout strip;

    public ImageStripView(Context context) {
        super(context);
        setOrientation(1);
        DensityUtils.dp(context, 84);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setOverScrollMode(1);
        // The scroll view is 88dp tall, matching the tile size rebuild uses.
        horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dp(context, 88)));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -1));
        this.strip = linearLayout;
        horizontalScrollView.addView(this.strip);
        addView(horizontalScrollView);
    }

    /**
     * i is the maximum image count, function1 receives each updated list, and function2 is what
     * the add tile invokes with the free slot count and an ItemsCallback.
     */
    public static final void rebuild(int i, ImageSelectInlineConfig imageSelectInlineConfig, ImageStripView imageStripView, Function1 function1, Function2 function2) {
        Context context = imageStripView.getContext();
        ThemeTokens themeTokensResolveTokens = ThemeTokenResolver.resolveTokens(context, null);
        Context context2 = imageStripView.getContext();
        int iA = DensityUtils.dp(context2, 84);
        Context context3 = imageStripView.getContext();
        int iA2 = DensityUtils.dp(context3, 88);
        LinearLayout linearLayout = imageStripView.strip;
        // Every tile is recreated from scratch, so remove indices and enabled state are refreshed
        // on each call.
        linearLayout.removeAllViews();
        Iterator it = imageStripView.items.iterator();
        int i2 = 0;
        boolean z;
        while (true) {
            boolean hasNext = it.hasNext();
            // enabled is read into z on each pass and once more when the loop ends, so the add
            // tile check has a value even when items is empty.
            z = imageSelectInlineConfig.enabled;
            if (!hasNext) {
                break;
            }
            String str = (String) it.next();
            Context context8 = imageStripView.getContext();
            FrameLayout frameLayout2 = new FrameLayout(context8);
            // Each tile is 88dp square with an 84dp thumbnail and a 20dp remove badge inside it,
            // and an 8dp gap before the next tile.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iA2, iA2);
            Context context9 = frameLayout2.getContext();
            layoutParams.setMarginEnd(DensityUtils.dp(context9, 8));
            frameLayout2.setLayoutParams(layoutParams);
            Context context10 = imageStripView.getContext();
            ImageView imageView2 = new ImageView(context10);
            imageView2.setLayoutParams(new FrameLayout.LayoutParams(iA, iA, 8388691));
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            Context context11 = imageView2.getContext();
            gradientDrawable2.setCornerRadius(DensityUtils.dp(context11, 10));
            gradientDrawable2.setColor(themeTokensResolveTokens.fill);
            imageView2.setBackground(gradientDrawable2);
            imageView2.setClipToOutline(true);
            // On a null bitmap the tile shows a centered ic_image placeholder tinted with the
            // tertiary text colour instead of a cropped bitmap.
            Bitmap bitmapLoadBitmap = BitmapLoader.loadBitmap(str, null, 320, 2);
            if (bitmapLoadBitmap != null) {
                imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView2.setImageBitmap(bitmapLoadBitmap);
            } else {
                imageView2.setScaleType(ImageView.ScaleType.CENTER);
                imageView2.setImageResource(R.drawable.ic_image);
                imageView2.setImageTintList(ColorStateList.valueOf(themeTokensResolveTokens.textTertiary));
            }
            imageView2.setClickable(z);
            // The bitmap, null or not, is passed as the payload, so the preview listener opens
            // only for images that loaded.
            imageView2.setOnClickListener(new ActionClickListener2(imageSelectInlineConfig, bitmapLoadBitmap, imageView2, str, 0));
            Context context12 = imageStripView.getContext();
            ImageView imageView3 = new ImageView(context12);
            Context context13 = imageView3.getContext();
            int iA3 = DensityUtils.dp(context13, 20);
            Context context14 = imageView3.getContext();
            imageView3.setLayoutParams(new FrameLayout.LayoutParams(iA3, DensityUtils.dp(context14, 20), 8388661));
            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setShape(1);
            gradientDrawable3.setColor(Color.argb(153, 0, 0, 0));
            imageView3.setBackground(gradientDrawable3);
            imageView3.setImageResource(R.drawable.ic_close);
            imageView3.setImageTintList(ColorStateList.valueOf(-1));
            imageView3.setScaleType(ImageView.ScaleType.CENTER);
            // The remove badge is disabled along with the strip; its listener also rechecks
            // enabled on each tap.
            imageView3.setEnabled(z);
            imageView3.setClickable(z);
            imageView3.setContentDescription(imageView3.getContext().getString(R.string.action_remove_photo));
            // i2 is the item's index at build time; since every change rebuilds, it stays aligned
            // with items.
            imageView3.setOnClickListener(new RemoveClickListener(i2, i, imageSelectInlineConfig, imageStripView, function1, function2));
            frameLayout2.addView(imageView2);
            frameLayout2.addView(imageView3);
            linearLayout.addView(frameLayout2);
            i2++;
        }
        // Trailing "add" tile while more images are allowed.
        if (z && imageStripView.items.size() < i) {
            Context context4 = imageStripView.getContext();
            FrameLayout frameLayout = new FrameLayout(context4);
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(iA2, iA2));
            Context context6 = imageStripView.getContext();
            ImageView imageView = new ImageView(context6);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(iA, iA, 8388691));
            GradientDrawable gradientDrawable = new GradientDrawable();
            Context context7 = imageView.getContext();
            gradientDrawable.setCornerRadius(DensityUtils.dp(context7, 10));
            gradientDrawable.setColor(themeTokensResolveTokens.fill);
            imageView.setBackground(gradientDrawable);
            imageView.setImageResource(R.drawable.ic_plus);
            imageView.setImageTintList(ColorStateList.valueOf(themeTokensResolveTokens.textSecondary));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setClickable(true);
            // The add tile listener gets the limit so it can compute the free slots from
            // items.size() at click time.
            imageView.setOnClickListener(new SelectClickListener(i, imageSelectInlineConfig, imageStripView, function1, function2));
            frameLayout.addView(imageView);
            linearLayout.addView(frameLayout);
        }
    }

    /**
     * Blank paths are dropped before display; a maxCount below 1 is treated as 1, so an enabled,
     * empty strip still shows an add tile.
     */
    public final void bind(ImageSelectInlineConfig state, Function2 onChanged, Function1 onItemsChanged) {
        ArrayList arrayList = new ArrayList();
        Iterator it = state.images.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (!StringsKt.isBlank((String) next)) {
                arrayList.add(next);
            }
        }
        this.items = y4.k_2.K0(arrayList);
        int i = state.maxCount;
        rebuild(i < 1 ? 1 : i, state, this, onItemsChanged, onChanged);
    }
}
