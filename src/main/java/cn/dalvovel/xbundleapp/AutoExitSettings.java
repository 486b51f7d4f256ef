package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * 闲置自动退出时长：选项存于 SharedPreferences "xb_dash" 的 dash_watchAutoExit，默认 always。
 * 可调试构建下 "xb_debug" 的 watchAutoExitSec 大于 0 时以其秒数为准；
 * 否则 30m → 30 分钟，1h → 1 小时，其余 2 小时；always 返回 0。
 */
public abstract class AutoExitSettings {
    public static final List<String> options = y4.l_2.V(
            new String[]{"30m", "1h", "2h", "always"});

    /** 读取自动退出选项；读取失败或值不在可选项内时回退 always。 */
    public static String getAutoExitOption(Context ctx) {
        Object raw;
        try {
            raw = ctx.getSharedPreferences("xb_dash", Context.MODE_PRIVATE)
                    .getString("dash_watchAutoExit", "always");
        } catch (Throwable e) {
            raw = x4.a_2.b(e);
        }
        // A raw value of type kotlin.Result.Failure is treated as no saved value and falls back to always.
        String saved = (String) (raw instanceof kotlin.Result.Failure ? null : raw);
        return saved != null && options.contains(saved) ? saved : "always";
    }

    /**
     * 自动退出时长（毫秒）。仅在可调试构建中读取 watchAutoExitSec 测试值（默认 0）。
     */
    public static long getAutoExitMillis(MainActivity ctx) {
        String option = getAutoExitOption(ctx);
        if (option.equals("always")) return 0L;
        Object raw;
        try {
            // Only debuggable builds read the test override. All other builds use 0.
            raw = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    ? ctx.getSharedPreferences("xb_debug", Context.MODE_PRIVATE)
                            .getInt("watchAutoExitSec", 0)
                    : 0;
        } catch (Throwable e) {
            raw = x4.a_2.b(e);
        }
        int testSec = raw instanceof kotlin.Result.Failure ? 0 : ((Number) raw).intValue();
        // Example: watchAutoExitSec 90 gives 90,000 ms and overrides every option except always,
        // which has already returned.
        if (testSec > 0) return (long) testSec * 1000L;
        if (option.equals("30m")) return 1_800_000L;
        if (option.equals("1h")) return 3_600_000L;
        // Reached for 2h: 7,200,000 ms.
        return 7_200_000L;
    }
}
