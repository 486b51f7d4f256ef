package refresh;

/**
 * Who a RefreshLayout's load belongs to: its layout, and whether the load was forced (then the
 * layout shows refreshing again once the load's animation ends, SwitchAnimatorListener kind 7).
 */
public class RefreshOwner {
    public RefreshLayout refreshLayout;
    public boolean forced;
}
