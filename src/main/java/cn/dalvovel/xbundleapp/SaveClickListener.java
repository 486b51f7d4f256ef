/*
 * Captures the references given to its constructor and, on each click, forwards all ten unchanged
 * to AppHelper.onSaveClicked, doing no work of its own. The clicked View is not passed on.
 */
package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class SaveClickListener implements View.OnClickListener {
    public final FeedbackType item;
    public final M4.r_2 onSave;
    public final ArrayList tags;
    public final ArrayList selectedTags;
    public final EditText input;
    public final Activity activity;
    public final LinearLayout container;
    public final FormViewBuilder picker;
    public final M4.r_2 onDone;
    public final M4.m_2 state;

    /**
     * Parameter order differs from field order but matches AppHelper.onSaveClicked's argument
     * order. onSave and onDone share a type, as do tags and selectedTags, so swapping either pair
     * still compiles and only changes behaviour.
     */
    public SaveClickListener(M4.m_2 state,
                             M4.r_2 onSave,
                             M4.r_2 onDone,
                             Activity activity,
                             EditText input,
                             LinearLayout container,
                             FeedbackType item,
                             FormViewBuilder picker,
                             ArrayList tags,
                             ArrayList selectedTags) {
        this.item = item;
        this.onSave = onSave;
        this.tags = tags;
        this.selectedTags = selectedTags;
        this.input = input;
        this.activity = activity;
        this.container = container;
        this.picker = picker;
        this.onDone = onDone;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        AppHelper.onSaveClicked(state, onSave, onDone, activity, input, container, item, picker, tags, selectedTags);
    }
}
