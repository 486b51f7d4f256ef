/*
 * Deferred action on a TemplateScrollView, picked by kind. Kinds 0 and 1 both scroll the AI board
 * into view, and any other kind reports FALSE to onComposeAction, but only while the view is
 * composing.
 */
package cn.dalvovel.xbundleapp;

public final class DeferredActionRunnable implements Runnable {

    public final int kind;
    public final TemplateScrollView view;

    public DeferredActionRunnable(TemplateScrollView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.view.scrollAiBoardIntoView();
                break;
            case 1:
                this.view.scrollAiBoardIntoView();
                break;
            default:
                TemplateScrollView templateScrollView = this.view;
                // When the view is no longer composing, a late run has no effect.
                if (templateScrollView.isComposing) {
                    templateScrollView.onComposeAction.g(Boolean.FALSE);
                }
                break;
        }
    }
}
