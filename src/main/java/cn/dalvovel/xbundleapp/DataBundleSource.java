package cn.dalvovel.xbundleapp;

/**
 * The source of a flow that runs without a page or activity: only the bundle key, under which
 * the flow's stored data is read and written.
 */
public final class DataBundleSource {
    public final String bundleId;

    public DataBundleSource(String bundleId) {
        this.bundleId = bundleId;
    }

    public final String getBundleId() {
        return this.bundleId;
    }

    public final String getKey() {
        return this.bundleId;
    }

    @Override
    public String toString() {
        return "DataBundleSource(" + this.bundleId + ")";
    }
}
