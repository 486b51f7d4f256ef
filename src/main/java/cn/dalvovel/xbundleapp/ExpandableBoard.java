package cn.dalvovel.xbundleapp;

/**
 * A board section that expands and collapses. hideOnEnd: the section's content is hidden once its
 * collapse animation ends (DispatchTask kind 16 is that end action).
 */
public final class ExpandableBoard {
    public boolean hideOnEnd;
}
