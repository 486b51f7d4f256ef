package D5;

import app.canvas3.ConfigFont;
import java.util.Comparator;

/**
 * Orders of the system-font candidates, one per kind: 8 and 11 the static bold fonts by nearness
 * of their weight to 700, 9 the variable fonts by nearness of their wght axis value to 700, 10
 * the regular fonts by nearness of their weight to 400. Ties keep the config order.
 */
public final class i implements Comparator {
    public final int kind;

    public i(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        ConfigFont first = (ConfigFont) a;
        ConfigFont second = (ConfigFont) b;
        switch (this.kind) {
            case 9:
                return Integer.compare(Math.abs(axisWeight(first) - 700), Math.abs(axisWeight(second) - 700));
            case 10:
                return Integer.compare(Math.abs(first.weight - 400), Math.abs(second.weight - 400));
            default:
                return Integer.compare(Math.abs(first.weight - 700), Math.abs(second.weight - 700));
        }
    }

    private static int axisWeight(ConfigFont font) {
        return font.wghtAxisValue != null ? font.wghtAxisValue : font.weight;
    }
}
