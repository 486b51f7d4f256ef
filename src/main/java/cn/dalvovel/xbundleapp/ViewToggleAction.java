/*
 * Defers one of two panel actions until a callback calls a(). Kinds 0 and 1 toggle the side panels
 * through AppHelper.togglePanels, but only when the supplied condition returns true. Kind 2
 * animates a preview out through BaseDecoder.animateOutPreview. The two constructors put different
 * types into the same fields, and a() casts each field back according to kind.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.support.BaseDecoder;
import app.zoom.ZoomImageView;

public final class ViewToggleAction implements L4.a_2 {

    public final int kind;
    public final Object condition;
    public final View view;
    public final M4.r_2 state;
    public final FrameLayout leftPanel;
    public final FrameLayout rightPanel;
    public final KeyEvent.Callback keyCallback;
    public final Object argument;
    public final View toolbar;

    /**
     * The caller must pass 0 or 1 as i. Any other value reaches the default branch, where the
     * casts to M4.m_2, ImageButton and ZoomImageView fail for these arguments.
     */
    public ViewToggleAction(L4.a_2 function0, HostFrameLayout viewGroup, M4.r_2 objectRef, FrameLayout frameLayout, FrameLayout frameLayout2, Activity activity, L4.a_2 function02, FrameLayout frameLayout3, int i) {
        this.kind = i;
        this.condition = function0;
        this.view = viewGroup;
        this.state = objectRef;
        this.leftPanel = frameLayout;
        this.rightPanel = frameLayout2;
        this.keyCallback = activity;
        this.argument = function02;
        this.toolbar = frameLayout3;
    }

    /**
     * Always sets kind 2. view holds the button, toolbar holds the zoom view, keyCallback holds
     * the second view, and argument holds the first view.
     */
    public ViewToggleAction(M4.m_2 boolRef, M4.r_2 objectRef, View view, ImageButton imageButton, ZoomImageView zoomImageView, View view2, FrameLayout frameLayout, FrameLayout frameLayout2) {
        this.kind = 2;
        this.condition = boolRef;
        this.state = objectRef;
        this.argument = view;
        this.view = imageButton;
        this.toolbar = zoomImageView;
        this.keyCallback = view2;
        this.leftPanel = frameLayout;
        this.rightPanel = frameLayout2;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            // Cases 0 and 1 run the same code, so the kind only tells the first constructor's
            // instances apart and does not change behaviour.
            case 0: {
                HostFrameLayout viewGroup = (HostFrameLayout) this.view;
                M4.r_2 objectRef = this.state;
                FrameLayout frameLayout = this.leftPanel;
                FrameLayout frameLayout2 = this.rightPanel;
                FrameLayout frameLayout3 = (FrameLayout) this.toolbar;
                // The condition is evaluated on every call, so the toggle is skipped whenever it
                // returns false.
                if ((Boolean) ((L4.a_2) this.condition).a()) {
                    AppHelper.togglePanels(viewGroup, objectRef, frameLayout, frameLayout2, (Activity) this.keyCallback, (L4.a_2) this.argument, frameLayout3);
                }
                return x4.u_2.a;
            }
            case 1: {
                HostFrameLayout viewGroup2 = (HostFrameLayout) this.view;
                M4.r_2 objectRef2 = this.state;
                FrameLayout frameLayout4 = this.leftPanel;
                FrameLayout frameLayout5 = this.rightPanel;
                FrameLayout frameLayout6 = (FrameLayout) this.toolbar;
                if ((Boolean) ((L4.a_2) this.condition).a()) {
                    AppHelper.togglePanels(viewGroup2, objectRef2, frameLayout4, frameLayout5, (Activity) this.keyCallback, (L4.a_2) this.argument, frameLayout6);
                }
                return x4.u_2.a;
            }
            default: {
                M4.m_2 boolRef = (M4.m_2) this.condition;
                M4.r_2 objectRef3 = this.state;
                View view = (View) this.argument;
                ImageButton imageButton = (ImageButton) this.view;
                ZoomImageView zoomImageView = (ZoomImageView) this.toolbar;
                // The animation runs unconditionally, and boolRef is handed to animateOutPreview
                // instead of being checked here.
                BaseDecoder.animateOutPreview(boolRef, objectRef3, view, imageButton, zoomImageView, (View) this.keyCallback, this.leftPanel, this.rightPanel);
                return x4.u_2.a;
            }
        }
    }
}
