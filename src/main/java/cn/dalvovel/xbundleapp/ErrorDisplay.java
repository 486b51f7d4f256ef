package cn.dalvovel.xbundleapp;

/**
 * Maps the type a page's notice asks for ("success", "warning", "error", "selection", "impact") to
 * the haptic feedback that announces it. Any other type, or none, gives a plain tap.
 */
public final class ErrorDisplay {
    private ErrorDisplay() {
    }

    public static HapticType fromType(String type) {
        if (type == null) {
            return HapticType.TAP;
        }
        switch (type.trim().toLowerCase(java.util.Locale.ROOT)) {
            case "success":
                return HapticType.SUCCESS;
            case "warning":
                return HapticType.WARNING;
            case "error":
                return HapticType.ERROR;
            case "selection":
                return HapticType.SELECTION;
            case "impact":
                return HapticType.IMPACT;
            default:
                return HapticType.TAP;
        }
    }
}
