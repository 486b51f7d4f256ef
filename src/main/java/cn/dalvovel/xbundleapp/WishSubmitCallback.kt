/*
 * Handles the LoadResult of a wish submission in two ways. WishSubmitCallback closes the palette
 * and shows either a done dialog or a success toast. WishSubmitTwoBtnCallback replaces the form's
 * content with a result page chosen by status, done kind, repeat flag and wish count, then adds
 * two buttons. On failure both show an offline or failure toast, set state.a to false and rebuild
 * or restore the form from the same state and input.
 */
package cn.dalvovel.xbundleapp

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

// The result page's pieces: a heading, a body line with its top margin in px, the widgets that
// match the wish as suggestion cards (captioned by key when given), and dp to px.
private fun FormViewBuilder.addHeading(text: String) = addTitle(text)
private fun FormViewBuilder.createBodyText(text: String, topMargin: Int): View = ThemeSettings.createTitle(this, text, topMargin)
private fun List<*>.weaveFlowItems(host: FormViewBuilder, activity: Activity, captionKey: String?) = ThemeSettings.addItemRows(this, host, activity, captionKey)
private fun dpToPx(density: Float, dp: Int): Float = dp * density

/**
 * 许愿提交结果回调: 成功时关闭面板并弹窗或提示, 失败时提示错误并重建表单.
 */
internal class WishSubmitCallback(
    private val host: FormViewBuilder,
    private val isShared: Boolean,
    private val activity: Activity,
    private val onDone: (() -> Unit)?,
    private val state: M4.m_2,
    private val flowRef: M4.r_2,
    private val errorMsg: M4.r_2,
    private val input: EditText,
) : Function1<LoadResult, Unit> {

    override fun invoke(r: LoadResult) {
        if (r.ok) {
            host.palette.dismiss()
            if (isShared) {
                // Shared submissions get a dialog with the returned info and cached flag; all
                // others get only a toast, and onDone follows in both cases.
                AppHelper.showWishDoneDialog(activity, r.info, r.cached, 4)
            } else {
                ExpiryBase.showToast(activity, StringResources.getString(activity, "feedback.done"), MessageLevel.SUCCESS)
            }
            onDone?.invoke()
        } else {
            val err = r.err
            // "offline" gets its own message; any other value is appended after the failure text,
            // so "timeout" shows as the failure text plus ": timeout".
            val msg = if (err == "offline") StringResources.getString(activity, "feedback.offline") else "${StringResources.getString(activity, "feedback.fail")}: ${err}"
            ExpiryBase.showToast(activity, msg, MessageLevel.ERROR)
            // state.a is set to false before the rebuild, and the rebuild receives that same state
            // object.
            state.a = false
            AppHelper.rebuildWishForm(host, flowRef, errorMsg, input, state)
        }
    }
}

/**
 * 许愿提交结果回调: 成功时在表单内显示结果页, 失败时提示错误并恢复表单.
 */
internal class WishSubmitTwoBtnCallback(
    private val host: FormViewBuilder,
    private val wantsNotify: Boolean,
    private val contact: String?,
    private val onDone: (() -> Unit)?,
    private val activity: Activity,
    private val state: M4.m_2,
    private val flowRef: M4.r_2,
    private val input: EditText,
) : Function1<LoadResult, Unit> {

    override fun invoke(r: LoadResult) {
        if (r.ok) {
            // If the form is no longer in a window, no result page is built, but onDone below
            // still runs.
            if (host.rootLayout.isAttachedToWindow) {
                val notify = wantsNotify && contact != null
                val done: LinearLayout = host.rootLayout
                val view: View? = done.findFocus()
                val hostActivity = host.activity
                // 先收起键盘再清空表单
                if (view != null) {
                    val imm = hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                    view.clearFocus()
                }
                // Emptying rootLayout leaves the container free for the result page that the
                // branches below add to it.
                done.removeAllViews()
                val info = r.info
                // Every branch passes this same list to weaveFlowItems, so a null info gives it an
                // empty list.
                val items = (info?.items ?: emptyList())
                val d = host.density
                when {
                    // Branches are tried in order: a done wish of kind exists or built wins even
                    // when isRepeat is true, and a declined repeat shows the repeat page, not the
                    // declined one.
                    info != null && info.status == "done" && (info.doneKind == "exists" || info.doneKind == "built") -> {
                        host.addHeading(StringResources.getString(hostActivity, if (info.doneKind == "exists") "wish.done.exists" else "wish.done.built"))
                        // Margins are converted with dpToPx and truncated by toInt, so density
                        // 2.75 turns 10dp into 27.5 and then 27 px; the subtitle depends on
                        // whether any items came back.
                        done.addView(host.createBodyText(StringResources.getString(hostActivity, if (info.items.isNotEmpty()) "wish.done.existsSub" else "wish.done.mine"), dpToPx(d, 10).toInt()))
                        items.weaveFlowItems(host, hostActivity, null)
                    }
                    info != null && info.isRepeat -> {
                        host.addHeading(StringResources.getString(hostActivity, "wish.done.repeat"))
                        // 许愿状态对应的文案键后缀
                        val statusWord = when (info.status) { "declined" -> "declined"; "done" -> if (info.doneKind == "exists") "exists" else "built"; "building" -> "building"; "planned" -> "planned"; else -> "received" }
                        // The status word fills {status}: "done" with doneKind "built" reads
                        // wish.status.built, and a null or unlisted status reads
                        // wish.status.received.
                        done.addView(host.createBodyText(
                            StringResources.getString(hostActivity, "wish.done.repeatSub").replace("{status}", StringResources.getString(hostActivity, "wish.status.${statusWord}")),
                            dpToPx(d, 10).toInt()
                        ))
                        items.weaveFlowItems(host, hostActivity, "wish.done.now")
                    }
                    info != null && info.status == "declined" -> {
                        host.addHeading(StringResources.getString(hostActivity, "wish.done.title"))
                        done.addView(host.createBodyText(StringResources.getString(hostActivity, "wish.status.declined"), dpToPx(d, 10).toInt()))
                        done.addView(host.createBodyText(StringResources.getString(hostActivity, "wish.done.mine"), dpToPx(d, 4).toInt()))
                        items.weaveFlowItems(host, hostActivity, "wish.done.now")
                    }
                    else -> {
                        host.addHeading(StringResources.getString(hostActivity, "wish.done.title"))
                        if (info != null) {
                            val n = info.wishCount
                            // One is subtracted from wishCount before display: 3 gives the plural
                            // text with {n} = 2, 2 gives the single-other text, and 1 or less
                            // gives the first-wish text.
                            val othersText = when {
                                n > 1 -> {
                                    val others = n - 1
                                    if (others == 1) StringResources.getString(hostActivity, "feedback.wish.others.one")
                                    else StringResources.getString(hostActivity, "feedback.wish.others").replace("{n}", others.toString())
                                }
                                else -> StringResources.getString(hostActivity, "wish.done.first")
                            }
                            done.addView(host.createBodyText(othersText, dpToPx(d, 10).toInt()))
                        }
                        // The notify line needs info, wantsNotify, a non-null contact and r.cached
                        // together; its top margin is 4dp after a count line and 10dp when there
                        // is none.
                        done.addView(host.createBodyText(StringResources.getString(hostActivity, if (info != null && notify && r.cached) "wish.done.notify" else "wish.done.mine"), dpToPx(d, if (info != null) 4 else 10).toInt()))
                        items.weaveFlowItems(host, hostActivity, "wish.done.now")
                    }
                }
                // Both buttons are added after whichever branch ran, 18dp below the page content.
                host.addDualButtons(StringResources.getString(hostActivity, "wish.done.seeMine"), StringResources.getString(hostActivity, "wish.done.ok"), dpToPx(d, 18).toInt(),
                    DispatchAction(4, host, hostActivity),
                    XhAction(host, 3))
            }
            // onDone runs for every success, whether or not the result page was shown.
            onDone?.invoke()
        } else {
            val errKey = r.err
            val msg = if (errKey == "offline") StringResources.getString(activity, "feedback.offline") else "${StringResources.getString(activity, "feedback.fail")}: ${errKey}"
            ExpiryBase.showToast(activity, msg, MessageLevel.ERROR)
            state.a = false
            // Unlike WishSubmitCallback, this one restores through ThemeColors.restoreWishForm,
            // which takes no error message reference.
            ThemeColors.restoreWishForm(host, flowRef, input, state)
        }
    }
}
