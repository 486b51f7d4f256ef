package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.LinearLayout;

import M4.IntRef;
import M4.ObjectRef;
import y4.EmptyList;

import java.util.ArrayList;

/**
 * Applies a loaded option list to the form. The result is dropped if a newer request has started
 * or the form's root view has left the window.
 */
public final class OptionListUpdater implements Runnable {
    public final Activity activity;
    public final FormViewBuilder builder;
    public final ObjectRef callbackHolder;
    public final LinearLayout container;
    public final int index;
    public final ArrayList items;
    public final ObjectRef itemsHolder;
    public final ObjectRef otherHolder;
    public final IntRef selected;
    public final ObjectRef selectedHolder;

    /**
     * index is the request number captured at dispatch. counterState is the shared counter of the
     * latest request.
     */
    public OptionListUpdater(int i, IntRef counterState, FormViewBuilder formViewBuilder, ArrayList arrayList, ObjectRef objectRef, ObjectRef objectRef2, LinearLayout linearLayout, ObjectRef objectRef3, ObjectRef objectRef4, Activity activity) {
        this.index = i;
        this.selected = counterState;
        this.builder = formViewBuilder;
        this.items = arrayList;
        this.selectedHolder = objectRef;
        this.itemsHolder = objectRef2;
        this.container = linearLayout;
        this.callbackHolder = objectRef3;
        this.otherHolder = objectRef4;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IntRef counterState = this.selected;
        // Ignore results of an outdated request
        if (this.index != counterState.a) {
            return;
        }
        FormViewBuilder formViewBuilder = this.builder;
        // A detached root means the form is gone, so the result is discarded silently.
        if (formViewBuilder.rootLayout.isAttachedToWindow()) {
            ArrayList arrayList = this.items;
            ObjectRef objectRef = this.itemsHolder;
            LinearLayout linearLayout = this.container;
            ObjectRef objectRef2 = this.callbackHolder;
            ObjectRef objectRef3 = this.otherHolder;
            Activity activity = this.activity;
            // A null list clears the selection holder and renders no options. itemsHolder keeps
            // its previous list.
            if (arrayList == null) {
                this.selectedHolder.a = null;
                ThemeColors.populateOptionList(linearLayout, formViewBuilder, objectRef2, objectRef3, activity, EmptyList.a);
                return;
            }
            // A non-null list is stored before rendering, so the holder matches what is shown.
            objectRef.a = arrayList;
            ThemeColors.populateOptionList(linearLayout, formViewBuilder, objectRef2, objectRef3, activity, arrayList);
        }
    }
}
