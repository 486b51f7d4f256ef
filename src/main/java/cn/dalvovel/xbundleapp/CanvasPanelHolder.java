package cn.dalvovel.xbundleapp;

import android.animation.Animator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view holder of one dashboard card, over the card layout CardAdapter builds: the cell view,
 * the selection badge, the status pill (spinner icon, spinning arc, label) and the placeholder
 * (title and subtitle), in that child order.
 */
public final class CanvasPanelHolder extends h0.f0_2 {
    public final DashBoardController board;
    public final FrameLayout rootLayout;
    public final CardCellView canvasView;
    public final ImageView badgeIcon;
    /** The status pill shown over the card while it is not being edited. */
    public final LinearLayout headerRow;
    public final ImageView leftIcon;
    /** The spinning arc of the pill. */
    public final ImageView rightIcon;
    public final TextView titleText;
    /** The placeholder shown while the card has no picture yet. */
    public final LinearLayout footerRow;
    public final TextView footerLeftText;
    public final TextView footerRightText;
    /** The key of the item bound to this holder. */
    public String statusText;
    public WidgetPill statusModel;
    /** The spinner's rotation while the status pill shows progress. */
    public Animator fadeAnimator;
    /** The wobble while the board is in edit mode. */
    public Animator slideAnimator;

    public CanvasPanelHolder(DashBoardController board, FrameLayout cardLayout) {
        super(cardLayout);
        this.board = board;
        this.rootLayout = cardLayout;
        this.canvasView = (CardCellView) cardLayout.getChildAt(0);
        this.badgeIcon = (ImageView) cardLayout.getChildAt(1);
        this.headerRow = (LinearLayout) cardLayout.getChildAt(2);
        FrameLayout spinnerFrame = (FrameLayout) this.headerRow.getChildAt(0);
        this.leftIcon = (ImageView) spinnerFrame.getChildAt(0);
        this.rightIcon = (ImageView) spinnerFrame.getChildAt(1);
        this.titleText = (TextView) this.headerRow.getChildAt(1);
        this.footerRow = (LinearLayout) cardLayout.getChildAt(3);
        this.footerLeftText = (TextView) this.footerRow.getChildAt(0);
        this.footerRightText = (TextView) this.footerRow.getChildAt(1);
    }
}
