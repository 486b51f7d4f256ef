/*
 * Keeps a fixed, ordered table of category ids paired with drawable resource ids, and derives a
 * lookup map and an ordered id list from it. Unknown or null categories resolve to "work" both
 * when normalising and when picking an icon. pickUnusedCategory uses the list order to hand out
 * the first category not yet taken, and cycles through the list once all are taken. renderIcon
 * turns a category's drawable into a square, tinted ARGB bitmap.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 分类及其矢量图标（drawable 资源）映射，并可渲染为着色位图。 */
public abstract class CategoryIcons {

    // 分类 id → drawable 资源 id；列表顺序即分类顺序。
    private static final List<x4.f_2> EXTRA =
            y4.l_2.V(
                    new x4.f_2[]{
                            new x4.f_2("work", 2131165386),
                            new x4.f_2("home", 2131165435),
                            new x4.f_2("chart", 2131165394),
                            new x4.f_2("money", 2131165410),
                            new x4.f_2("crypto", 2131165411),
                            new x4.f_2("health", 2131165461),
                            new x4.f_2("fitness", 2131165381),
                            new x4.f_2("study", 2131165431),
                            new x4.f_2("travel", 2131165374),
                            new x4.f_2("car", 2131165390),
                            new x4.f_2("food", 2131165426),
                            new x4.f_2("shopping", 2131165466),
                            new x4.f_2("game", 2131165427),
                            new x4.f_2("news", 2131165452),
                            new x4.f_2("weather", 2131165406),
                            new x4.f_2("music", 2131165451),
                            new x4.f_2("camera", 2131165389),
                            new x4.f_2("pet", 2131165456),
                            new x4.f_2("plant", 2131165442),
                            new x4.f_2("tools", 2131165489),
                            new x4.f_2("idea", 2131165443),
                            new x4.f_2("goal", 2131165477),
                            new x4.f_2("star", 2131165473),
                            new x4.f_2("calendar", 2131165388),
                            new x4.f_2("team", 2131165484),
                            new x4.f_2("project", 2131165439),
                            new x4.f_2("code", 2131165408),
                            new x4.f_2("server", 2131165434),
                            new x4.f_2("cloud", 2131165403),
                            new x4.f_2("mail", 2131165418),
                            new x4.f_2("chat", 2131165395),
                            new x4.f_2("social", 2131165483),
                            new x4.f_2("bell", 2131165383),
                            new x4.f_2("video", 2131165485),
                            new x4.f_2("movie", 2131165424),
                            new x4.f_2("book", 2131165384),
                            new x4.f_2("art", 2131165454),
                            new x4.f_2("sports", 2131165468),
                            new x4.f_2("run", 2131165458),
                            new x4.f_2("bike", 2131165457),
                            new x4.f_2("sleep", 2131165450),
                            new x4.f_2("water", 2131165417),
                            new x4.f_2("pill", 2131165459),
                            new x4.f_2("baby", 2131165379),
                            new x4.f_2("gift", 2131165428),
                            new x4.f_2("bank", 2131165380),
                            new x4.f_2("receipt", 2131165423),
                            new x4.f_2("piggy", 2131165412),
                            new x4.f_2("map", 2131165448),
                            new x4.f_2("globe", 2131165430),
                            new x4.f_2("clock", 2131165401),
                            new x4.f_2("timer", 2131165479),
                            new x4.f_2("tag", 2131165476),
                            new x4.f_2("bookmark", 2131165385),
                            new x4.f_2("flag", 2131165425),
                            new x4.f_2("battery", 2131165382)
                    });

    /**
     * Lookup table built from EXTRA. normalizeCategory and getIconResId both consult it, so a
     * category missing here always falls back to work.
     */
    public static final Map<String, Integer> iconByCategory =
            y4.w_2.N0(EXTRA);

    /**
     * Filled once in the static block below, in EXTRA order. pickUnusedCategory depends on that
     * order for its first-free scan and its modulo fallback.
     */
    public static final ArrayList<String> categories;

    // 分类列表按映射中的顺序取出全部 id。
    static {
        ArrayList<String> merged =
                new ArrayList<String>();
        // Field a of each pair holds the category id string, which is cast back from Object here.
        for (x4.f_2 p : EXTRA) {
            merged.add((String) p.a);
        }
        categories = merged;
    }

    // 为空或未知的分类归为 work。
    public static String normalizeCategory(String category) {
        return category != null && iconByCategory.containsKey(category) ? category : "work";
    }

    // 返回第一个未被使用的分类；全部已用时按已用数量轮转选取。
    public static String pickUnusedCategory(ArrayList<String> usedRaw) {
        // Normalising first makes null and unknown entries count as "work". For example, used =
        // [null, "bogus"] marks only work as taken.
        ArrayList<String> usedNormalizedArr =
                new ArrayList<String>();
        for (String s : usedRaw) {
            usedNormalizedArr.add(normalizeCategory(s));
        }
        // The set drops duplicates, so repeated entries mark a category as used only once.
        Set<String> usedNormalized = y4.k_2.N0(usedNormalizedArr);
        // Scans in list order. For example, used = ["work", "home"] returns "chart", the first id
        // not in the set.
        for (String category : categories) {
            if (!usedNormalized.contains(category)) return category;
        }
        // This is reached only when all 56 ids are in use, which needs at least 56 raw entries, so
        // the divisor is never zero. The index counts raw entries, duplicates included. For
        // example, 58 entries gives 58 % 56 = 2, which is "chart".
        return categories.get(usedRaw.size() % categories.size());
    }

    // 未知分类使用 work 的图标。
    public static int getIconResId(String category) {
        Integer resId = iconByCategory.get(category);
        // An unmatched category, including null, gets the work icon.
        return resId != null ? resId : iconByCategory.get("work");
    }

    /**
     * 将分类图标按指定边长渲染为位图，并用 Drawable.setTint 着色。
     */
    public static Bitmap renderIcon(Context ctx, String category, int sizePx, int colorArgb) {
        // The category is resolved through getIconResId first, so an unknown category still yields
        // a drawable.
        Drawable drawable = J0.f_2.s(ctx, getIconResId(category));
        // mutate() gives this drawable its own state, so the tint below does not carry over to
        // other drawables loaded from the same resource.
        Drawable tinted = drawable.mutate();
        tinted.setTint(colorArgb);
        // Bitmap.createBitmap throws IllegalArgumentException when sizePx is zero or negative.
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the bitmap exactly, so the vector fills the whole square.
        tinted.setBounds(0, 0, sizePx, sizePx);
        tinted.draw(canvas);
        return bitmap;
    }
}
