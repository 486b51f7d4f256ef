package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.inline.LoadingOverlay;
import formconfig.view.FormViews;

import java.util.LinkedHashMap;

/**
 * The action link under an empty or failed search-select result: searches the data source again
 * with the current query.
 */
public final class SuggestionClickListener implements View.OnClickListener {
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

    public SuggestionClickListener(String dataSource, M4.r_2 currentQuery, M4.r_2 currentJob, M4.p_2 queryVersion,
            FormEditorView host, M4.m_2 isLoadingFirstPage, RecyclerView list, LoadingOverlay loadingOverlay,
            LinearLayout emptyLayout, M4.p_2 requestVersion, M4.p_2 emptyReason, M4.r_2 emptyTitle,
            M4.r_2 filteredItems, M4.r_2 allItems, M4.r_2 adapter, M4.r_2 currentSelection, LinkedHashMap labels,
            LinkedHashMap images, EditorSessionState state, ImageView emptyIcon, TextView emptyTitleView,
            TextView emptyAction) {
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
        Object query = currentQuery.a;
        FormViews.startSearchJob(currentJob, queryVersion, currentQuery, host, isLoadingFirstPage, list, loadingOverlay,
                emptyLayout, requestVersion, emptyReason, emptyTitle, filteredItems, allItems, adapter, currentSelection,
                labels, images, state, emptyIcon, emptyTitleView, emptyAction, query == null ? "" : (String) query, dataSource);
    }
}
