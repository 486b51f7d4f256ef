package cn.dalvovel.xbundleapp

import app.contentref.FormDynamicOptions
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Shows a bundle's form page ([json], built from its route [entry]) in the page container of
 * [activity]. Each submit runs the entry's onSubmit actions on [page] with the values. When the
 * form is done the activity closes, unless the page's host already went ([hostGone]).
 */
class FormPageLoadTask(
    private val json: String,
    private val activity: XFormPageActivity,
    private val streams: FormDynamicOptions,
    private val dark: Boolean,
    private val page: XPage,
    private val entry: Map<String, Any?>,
    private val hostGone: M4.m_2,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val onSubmit: suspend (Map<String, Any?>) -> Any? = { values ->
            page.runActions(entry["onSubmit"], page.routeParams + page.state, mapOf("value" to WidgetHelpers.parseStringMapValues(values)))
        }
        XFormLauncher.openForm(json, streams, onSubmit, dark)
        if (!hostGone.a && !activity.isFinishing) activity.finish()
    }
}
