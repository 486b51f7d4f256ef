package app.ui

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.inline.LoadingOverlay
import formconfig.model.OptionItem
import formconfig.view.FormViews
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The remote search of a search select (FormViews.startSearchJob): asks the form's
 * searchSelectDataProvider for the options of dataSource matching query, then binds them
 * (empty reason 1 and "no results" when none came). A failure shows "load failed" with the retry
 * action (empty reason 2). A result older than the last one applied (requestVersion) is dropped.
 * The holders are the ones C4/b_2 shares with the search listeners, in their order.
 */
class ListRefreshCoroutine(
    private val version: Int,
    private val requestVersion: M4.p_2,
    private val host: FormEditorView,
    private val dataSource: String,
    private val query: String,
    private val isLoadingFirstPage: M4.m_2,
    private val list: RecyclerView,
    private val loadingOverlay: LoadingOverlay,
    private val emptyLayout: LinearLayout,
    private val emptyReason: M4.p_2,
    private val emptyTitle: M4.r_2,
    private val filteredItems: M4.r_2,
    private val allItems: M4.r_2,
    private val adapter: M4.r_2,
    private val currentSelection: M4.r_2,
    private val labels: java.util.LinkedHashMap<Any?, Any?>,
    private val secondaryTexts: java.util.LinkedHashMap<Any?, Any?>,
    private val state: EditorSessionState,
    private val emptyIcon: ImageView,
    private val emptyTitleView: TextView,
    private val emptyAction: TextView,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val provider = host.runtime?.formRuntimeOptions?.searchSelectDataProvider
        val result = runCatching {
            if (provider == null) emptyList<OptionItem>()
            else suspendCoroutineUninterceptedOrReturn<Any?> { c -> provider.d(dataSource, query, c) }
        }
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        if (requestVersion.a > version) return
        requestVersion.a = version
        val context = host.getContext()
        val items = result.getOrNull()?.let { (it as? List<OptionItem>) ?: emptyList() }
        if (items != null) {
            filteredItems.a = items
            emptyReason.a = if (items.isEmpty()) 1 else 0
            emptyTitle.a = FormViews.getLocalizedString(context, 2131755120)
        } else {
            emptyReason.a = 2
            emptyTitle.a = FormViews.getLocalizedString(context, 2131755111)
        }
        FormViews.setLoadingState(isLoadingFirstPage, list, loadingOverlay, emptyLayout, false)
        FormViews.bindOptions(allItems, adapter, currentSelection, host, list, labels, secondaryTexts, state,
            isLoadingFirstPage, emptyLayout, emptyReason, emptyIcon, emptyTitleView, emptyTitle, emptyAction,
            items ?: ((allItems.a as? List<OptionItem>) ?: emptyList<OptionItem>()))
    }
}
