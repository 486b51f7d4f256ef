package cn.dalvovel.xbundleapp;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The wish sheet's input watcher: the example chips show only while the input is empty, the
 * submit button follows the text, and the near-wishes search runs once typing pauses. Clearing the
 * input moves the generation on and forgets the last query, so a reply still on its way is dropped.
 */
public final class SearchTextWatcher2 implements TextWatcher {
    /** Typing pause before the search runs. */
    private static final long SEARCH_DELAY_MS = 400L;

    public final FlowLayout examples;
    public final Handler handler;
    public final SearchRunnable search;
    public final M4.p_2 generation;
    public final FormViewBuilder viewBuilder;
    public final M4.r_2 submitBtnRef;
    public final EditText input;
    public final M4.m_2 submitting;
    public final LinearLayout matches;
    public final M4.r_2 notTheseRef;
    public final Activity activity;

    public SearchTextWatcher2(FlowLayout examples, Handler handler, SearchRunnable search, M4.p_2 generation,
            FormViewBuilder viewBuilder, M4.r_2 submitBtnRef, EditText input, M4.m_2 submitting,
            LinearLayout matches, M4.r_2 notTheseRef, Activity activity) {
        this.examples = examples;
        this.handler = handler;
        this.search = search;
        this.generation = generation;
        this.viewBuilder = viewBuilder;
        this.submitBtnRef = submitBtnRef;
        this.input = input;
        this.submitting = submitting;
        this.matches = matches;
        this.notTheseRef = notTheseRef;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty = s.toString().trim().isEmpty();
        examples.setVisibility(empty ? View.VISIBLE : View.GONE);
        ThemeSettings.updateSubmitEnabled(viewBuilder, submitBtnRef, input, submitting);
        handler.removeCallbacks(search);
        if (empty) {
            // Nothing to search: the suggestions go at once.
            generation.a++;
            search.lastQuery.a = null;
            ThemeColors.showSearchResults(matches, viewBuilder, submitBtnRef, notTheseRef, activity, java.util.Collections.emptyList());
            return;
        }
        handler.postDelayed(search, SEARCH_DELAY_MS);
    }
}
