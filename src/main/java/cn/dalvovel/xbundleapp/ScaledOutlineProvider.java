package cn.dalvovel.xbundleapp;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a view a rounded outline covering its full size, with corners ten times the owner
 * DashBoardController's density. Both kinds produce the same shape.
 */
public final class ScaledOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final DashBoardController owner;

    public ScaledOutlineProvider(DashBoardController showGroupDialog, int kind) {
        this.kind = kind;
        this.owner = showGroupDialog;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.kind) {
            case 0:
                // density is read on each getOutline call, so the current value is used whenever
                // the outline is rebuilt. Density 2.0 gives a corner radius of 20.
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "view", outline, "outline"), view.getHeight(), this.owner.density * 10);
                return;
            default:
                outline.setRoundRect(0, 0, ViewUtils.checkedWidth(view, "view", outline, "outline"), view.getHeight(), this.owner.density * 10);
                return;
        }
    }
}
