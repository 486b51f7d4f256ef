package cn.dalvovel.xbundleapp;

/**
 * The board store under the name the sync scanner and the boards screen call it by: every
 * static member is DashboardStore's.
 */
public final class BoardStore extends DashboardStore {
    private BoardStore() {
    }
}
