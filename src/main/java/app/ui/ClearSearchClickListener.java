/*
 * Clears a search-select's query and restores its full option list. One tap handler holds every
 * view and shared holder that the two refresh paths need. The query box is emptied and the icon
 * hidden before either path runs, so both start from an empty query. Which path runs depends only
 * on dataSource: null or blank filters the configured options in place, and anything else launches
 * a remote search with an empty query. The fields are kept only to be handed on to FormViews.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.inline.LoadingOverlay;
import formconfig.model.SearchSelectProps;
import formconfig.view.FormViews;

import java.util.LinkedHashMap;

import kotlin.text.StringsKt;

/**
 * The clear icon of a search-select editor: empties the query and hides itself, then shows the
 * unfiltered options again (locally, or by a new search when the options come from a data source).
 */
public final class ClearSearchClickListener implements View.OnClickListener {
    public final EditText input;
    public final ImageView clearIcon;
    public final SearchSelectProps props;
    public final M4.r_2 filteredItems;
    public final M4.p_2 emptyReason;
    public final M4.r_2 emptyTitle;
    public final FormEditorView host;
    public final M4.r_2 allItems;
    public final M4.r_2 adapter;
    public final M4.r_2 currentSelection;
    public final RecyclerView list;
    public final LinkedHashMap labels;
    public final LinkedHashMap images;
    public final EditorSessionState state;
    public final M4.m_2 isLoadingFirstPage;
    public final LinearLayout emptyLayout;
    public final ImageView emptyIcon;
    public final TextView emptyTitleView;
    public final TextView emptyAction;
    public final String dataSource;
    public final M4.r_2 currentJob;
    public final M4.p_2 queryVersion;
    public final M4.r_2 currentQuery;
    public final LoadingOverlay loadingOverlay;
    public final M4.p_2 requestVersion;

    /**
     * The parameter order differs from the field order: dataSource comes third here, so callers
     * must follow this signature and not the field list.
     */
    public ClearSearchClickListener(EditText input, ImageView clearIcon, String dataSource, SearchSelectProps props,
            M4.r_2 filteredItems, M4.p_2 emptyReason, M4.r_2 emptyTitle, FormEditorView host, M4.r_2 allItems,
            M4.r_2 adapter, M4.r_2 currentSelection, RecyclerView list, LinkedHashMap labels, LinkedHashMap images,
            EditorSessionState state, M4.m_2 isLoadingFirstPage, LinearLayout emptyLayout, ImageView emptyIcon,
            TextView emptyTitleView, TextView emptyAction, M4.r_2 currentJob, M4.p_2 queryVersion,
            M4.r_2 currentQuery, LoadingOverlay loadingOverlay, M4.p_2 requestVersion) {
        this.input = input;
        this.clearIcon = clearIcon;
        this.props = props;
        this.filteredItems = filteredItems;
        this.emptyReason = emptyReason;
        this.emptyTitle = emptyTitle;
        this.host = host;
        this.allItems = allItems;
        this.adapter = adapter;
        this.currentSelection = currentSelection;
        this.list = list;
        this.labels = labels;
        this.images = images;
        this.state = state;
        this.isLoadingFirstPage = isLoadingFirstPage;
        this.emptyLayout = emptyLayout;
        this.emptyIcon = emptyIcon;
        this.emptyTitleView = emptyTitleView;
        this.emptyAction = emptyAction;
        this.dataSource = dataSource;
        this.currentJob = currentJob;
        this.queryVersion = queryVersion;
        this.currentQuery = currentQuery;
        this.loadingOverlay = loadingOverlay;
        this.requestVersion = requestVersion;
    }

    @Override
    public final void onClick(View v) {
        // The input is emptied first so it already shows no query when the list is refilled.
        input.setText("");
        clearIcon.setVisibility(View.GONE);
        // A whitespace-only dataSource counts as none, so " " filters locally.
        if (dataSource == null || StringsKt.isBlank(dataSource)) {
            // The query "" is passed explicitly instead of being read back from the input;
            // filterOptions and startSearchJob take the same holders in different orders, so each
            // argument list must match its own signature.
            FormViews.filterOptions(props, filteredItems, emptyReason, emptyTitle, host, allItems, adapter, currentSelection,
                list, labels, images, state, isLoadingFirstPage, emptyLayout, emptyIcon, emptyTitleView, emptyAction, "");
        } else {
            // The remote search restarts with query "". Its result is dropped when requestVersion
            // already holds a newer version, so an older request that finishes late cannot replace
            // a newer list.
            FormViews.startSearchJob(currentJob, queryVersion, currentQuery, host, isLoadingFirstPage, list, loadingOverlay,
                emptyLayout, requestVersion, emptyReason, emptyTitle, filteredItems, allItems, adapter, currentSelection,
                labels, images, state, emptyIcon, emptyTitleView, emptyAction, "", dataSource);
        }
    }
}
