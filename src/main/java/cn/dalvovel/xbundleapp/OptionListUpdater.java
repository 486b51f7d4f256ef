/*
 * Applies one option list result to a form sheet. Each instance remembers the request number it
 * was made for; run uses the result only if that number still equals the shared counter in
 * selected.a and the sheet's root layout is still attached to a window, otherwise the result is
 * dropped. Applying it stores the list, or clears the selection when there is none, and rebuilds
 * the option rows through ThemeColors.populateOptionList.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.widget.LinearLayout;

import M4.p_2;
import M4.r_2;
import y4.s_2;

import java.util.ArrayList;

public final class OptionListUpdater implements Runnable {
    public final Activity activity;
    public final FormViewBuilder builder;
    public final r_2 callbackHolder;
    public final LinearLayout container;
    /**
     * Request number this result belongs to; compared against selected.a in run.
     */
    public final int index;
    public final ArrayList items;
    public final r_2 itemsHolder;
    public final r_2 otherHolder;
    public final p_2 selected;
    public final r_2 selectedHolder;

    public OptionListUpdater(int i, p_2 counterState, FormViewBuilder formViewBuilder, ArrayList arrayList, r_2 objectRef, r_2 objectRef2, LinearLayout linearLayout, r_2 objectRef3, r_2 objectRef4, Activity activity) {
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
        p_2 counterState = this.selected;
        // Ignore results of an outdated request
        if (this.index != counterState.a) {
            return;
        }
        FormViewBuilder formViewBuilder = this.builder;
        // Results arriving after rootLayout has left the window are ignored.
        if (formViewBuilder.rootLayout.isAttachedToWindow()) {
            ArrayList arrayList = this.items;
            r_2 objectRef = this.itemsHolder;
            LinearLayout linearLayout = this.container;
            r_2 objectRef2 = this.callbackHolder;
            r_2 objectRef3 = this.otherHolder;
            Activity activity = this.activity;
            // A null list clears selectedHolder.a and rebuilds from s_2.a; itemsHolder keeps its
            // previous list in that case.
            if (arrayList == null) {
                this.selectedHolder.a = null;
                ThemeColors.populateOptionList(linearLayout, formViewBuilder, objectRef2, objectRef3, activity, s_2.a);
                return;
            }
            objectRef.a = arrayList;
            ThemeColors.populateOptionList(linearLayout, formViewBuilder, objectRef2, objectRef3, activity, arrayList);
        }
    }
}
