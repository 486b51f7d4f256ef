package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.inline.LoadingOverlay;
import formconfig.model.SearchSelectProps;
import formconfig.view.FormViews;

import java.util.LinkedHashMap;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Typing in a search-select editor: the clear icon shows while there is text. Without a data
 * source the options are filtered locally as the user types; with one, the search runs on submit.
 */
public final class SearchTextWatcher implements Function1 {
    public final ImageView clearIcon;
    public final String dataSource;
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

    public SearchTextWatcher(ImageView clearIcon, String dataSource, SearchSelectProps props, M4.r_2 filteredItems,
            M4.p_2 emptyReason, M4.r_2 emptyTitle, FormEditorView host, M4.r_2 allItems, M4.r_2 adapter,
            M4.r_2 currentSelection, RecyclerView list, LinkedHashMap labels, LinkedHashMap images,
            EditorSessionState state, M4.m_2 isLoadingFirstPage, LinearLayout emptyLayout, ImageView emptyIcon,
            TextView emptyTitleView, TextView emptyAction) {
        this.clearIcon = clearIcon;
        this.dataSource = dataSource;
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
    }

    @Override
    public final Object invoke(Object text) {
        String query = text == null ? "" : (String) text;
        clearIcon.setVisibility(query.length() > 0 ? View.VISIBLE : View.GONE);
        if (dataSource == null || StringsKt.isBlank(dataSource)) {
            FormViews.filterOptions(props, filteredItems, emptyReason, emptyTitle, host, allItems, adapter, currentSelection,
                list, labels, images, state, isLoadingFirstPage, emptyLayout, emptyIcon, emptyTitleView, emptyAction, query);
        }
        return Unit.INSTANCE;
    }
}
