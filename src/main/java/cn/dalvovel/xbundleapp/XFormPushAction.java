package cn.dalvovel.xbundleapp;

/**
 * The callbacks of a form opened for a result, picked by kind: 0 (a tap on the status bar mask)
 * goes back, 1 and 4 close the form's container, 2 ends the card dismissal with a finish without
 * animation, 3 (the page's own back) finishes, and any other kind forgets the closed menu overlay.
 */
public final class XFormPushAction implements L4.a_2 {
    public final XFormPushActivity activity;
    public final int kind;

    public XFormPushAction(XFormPushActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        XFormPushActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.handleBack();
                break;
            case 1:
            case 4:
                activity.sendBroadcast(ContainerSessionUtil.buildCloseIntent(activity));
                activity.finish();
                break;
            case 2:
                XFormPushActivity.finishNoAnimation(activity);
                break;
            case 3:
                activity.finish();
                break;
            default:
                activity.closeBtn = null;
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
