/*
 * Implements L4.l_2.g as a lookup-and-evaluate step: the argument is cast to an id, the entry
 * comes from host.components.repository, and plan.evaluate's result is returned.
 */
package cn.dalvovel.xbundleapp;

// 按 id 从仓库取条目并交给 plan 处理；两种模式的逻辑相同。
public final class ItemQueryHandler implements L4.l_2 {
    public final int mode;
    public final SyncEngine host;

    public ItemQueryHandler(SyncEngine host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public Object g(Object p0) {
        String id;
        switch (mode) {
            case 0:
                // A non-String argument fails here with ClassCastException.
                id = (String) p0;
                AppComponents h = host.components;
                return h.plan.evaluate(
                        h.repository.get(id));
            default:
                id = (String) p0;
                AppComponents h1 = host.components;
                return h1.plan.evaluate(
                        h1.repository.get(id));
        }
    }
}
