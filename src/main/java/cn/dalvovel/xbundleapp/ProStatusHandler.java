package cn.dalvovel.xbundleapp;

/**
 * A callback handed one pro value: a trial's ServiceState (EntitlementManager.fetchProTrial) or,
 * for GraphView, the value to label. accept hands the value to g.
 */
public interface ProStatusHandler extends L4.l_2 {
    default void accept(Object status) {
        g(status);
    }
}
