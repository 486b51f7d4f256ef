package cn.dalvovel.xbundleapp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a successful wish submit hands back beside its id (LoadResult.info), read from the reply's
 * "wish" object: the nearby wishes the server found, one map per wish
 * (WidgetHelpers.parseNearbyResponse), the wish's status and done kind ("exists"/"built"), whether
 * it repeats an earlier wish, how many asked for it, and the widgets that already match it.
 */
public final class AccountInfo2 {
    public final List entries;
    public final String status;
    public final String doneKind;
    public final boolean isRepeat;
    public final int wishCount;
    public final List<WishMatch> items;

    public AccountInfo2(List entries, JSONObject wish) {
        this.entries = entries;
        this.status = wish != null ? wish.optString("status", "received") : "received";
        this.doneKind = wish != null && !wish.isNull("done") ? wish.optString("done", null) : null;
        this.isRepeat = wish != null && wish.optBoolean("repeat", false);
        this.wishCount = wish != null ? wish.optInt("count", 0) : 0;
        this.items = new ArrayList<>();
        JSONArray results = wish != null ? wish.optJSONArray("results") : null;
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject r = results.optJSONObject(i);
            // A result without a bundle or title is dropped, as in the wish list.
            if (r == null || r.optString("bundle").isEmpty() || r.optString("title").isEmpty()) {
                continue;
            }
            Object layout = r.opt("layout");
            int layoutCode = layout instanceof Number ? ((Number) layout).intValue() : 0;
            if (layout instanceof String) {
                try {
                    layoutCode = Integer.parseInt(((String) layout).trim());
                } catch (NumberFormatException ignored) {
                    layoutCode = 0;
                }
            }
            items.add(new WishMatch(r.optString("bundle"), r.optString("widget"), r.optString("title"),
                    r.optString("sub"), r.optString("tool"), r.optString("logo"), layoutCode));
        }
    }
}
