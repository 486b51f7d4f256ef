/*
 * Routes many unrelated callbacks through one Function1 object, where an integer kind picks which
 * branch of invoke runs. A caller builds an instance with a kind and two captured values, and
 * later passes a single argument. invoke casts the argument and both captured values to the types
 * that branch expects, then updates shared state, posts work to the main thread, builds views, or
 * returns a String. Kinds 4, 5 and 13 return Strings and every other branch returns Unit. Kind 15
 * creates a further instance with kind 17 for its dialog body. Any kind outside 0 to 25 goes to
 * the default branch, which unlocks a Mutex.
 */
package app.form

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.inline.ActionClickListener2
import app.post.ResultPostTask
import kotlinx.coroutines.sync.Mutex
import app.tasks.DispatchTask
import app.threading.HandlerDispatcher
import app.ui.ActionTarget
import app.ui.MultiCallback
import app.ui.SwitchLambda
import app.widget.DelayedTask
import cn.dalvovel.xbundleapp.AlertHistoryLoader
import cn.dalvovel.xbundleapp.ApiClient
import cn.dalvovel.xbundleapp.AppHelper
import cn.dalvovel.xbundleapp.BundleMeta2
import cn.dalvovel.xbundleapp.BundleRepo
import cn.dalvovel.xbundleapp.DeleteResultHandler
import cn.dalvovel.xbundleapp.DispatchingAction
import cn.dalvovel.xbundleapp.EntitlementManager
import cn.dalvovel.xbundleapp.FormViewBuilder
import cn.dalvovel.xbundleapp.InstallActivity
import cn.dalvovel.xbundleapp.JobRule
import cn.dalvovel.xbundleapp.JobStore.AlertHistoryEntry
import cn.dalvovel.xbundleapp.JobStore.JobPackagePrefs
import cn.dalvovel.xbundleapp.JobStore.JobRunState
import cn.dalvovel.xbundleapp.JobStore.StaticArming
import cn.dalvovel.xbundleapp.JobStore.TaskRun
import cn.dalvovel.xbundleapp.LayoutUtils
import cn.dalvovel.xbundleapp.LengthCheck
import cn.dalvovel.xbundleapp.LoginSessionsActivity
import cn.dalvovel.xbundleapp.MessageLevel
import cn.dalvovel.xbundleapp.OpenLayoutAction
import cn.dalvovel.xbundleapp.ProPurchasePanel
import cn.dalvovel.xbundleapp.PurchaseStatus
import cn.dalvovel.xbundleapp.QrLoginApi
import cn.dalvovel.xbundleapp.QrPayload
import cn.dalvovel.xbundleapp.RuleNormalizer
import cn.dalvovel.xbundleapp.Session
import cn.dalvovel.xbundleapp.SyncActivity
import cn.dalvovel.xbundleapp.SyncManager
import cn.dalvovel.xbundleapp.SyncReport
import cn.dalvovel.xbundleapp.TemplateInstallActivity
import cn.dalvovel.xbundleapp.ToggleSwitchView
import cn.dalvovel.xbundleapp.TvPairRecord
import cn.dalvovel.xbundleapp.TvSendActivity
import cn.dalvovel.xbundleapp.TvSendTask
import cn.dalvovel.xbundleapp.WidgetHelpers
import cn.dalvovel.xbundleapp.XBAlertsActivity
import cn.dalvovel.xbundleapp.XBDeviceStatusActivity
import cn.dalvovel.xbundleapp.XBProActivity
import cn.dalvovel.xbundleapp.XhAction
import cn.dalvovel.xbundleapp.AppLabelResolver
import cn.dalvovel.xbundleapp.UiHelper
import cn.dalvovel.xbundleapp.StringResources
import formconfig.model.SingleValue
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/** Shared callback; [kind] selects which captured body runs with [first] and [second]. */
class LambdaDispatch(val kind: Int, val first: Any?, val second: Any?) : Function1<Any?, Any?> {
    /**
     * The type of p1 depends on kind, and every branch casts without checking. A caller that pairs
     * a kind with the wrong captured values or the wrong argument gets a ClassCastException inside
     * invoke, not when the object is built.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val value = p1 as String?
                val state = second as FieldRequest
                // Input is trimmed, and an all-blank entry becomes null, so whitespace is never
                // stored as a value. For example, "  ab " becomes "ab", and "   " becomes "" and
                // then null.
                var next = value?.let { it.trim() }
                if (next?.isEmpty() == true) {
                    next = null
                }
                // Both the display and runtime fields are written before the adapter's updater is
                // called. The updater gets the key, the wrapped SingleValue, and the plain String
                // (possibly null) together.
                state.displayValue = next
                state.runtimeValue = SingleValue(next)
                (first as FormItemAdapter).valueUpdater.update(state.key, state.runtimeValue, next)
                return Unit
            }

            1 -> {
                // The cast only checks that p1 is a Throwable. On that failure, the DelayedTask
                // still queued on the dispatcher's handler is removed, so the pending post does
                // not run.
                p1 as Throwable
                (first as HandlerDispatcher).handler.removeCallbacks(second as DelayedTask)
                return Unit
            }

            2 -> {
                val result = p1 as LengthCheck
                // The result is posted through a Handler on the activity's main looper. The
                // callback therefore runs on the UI thread whichever thread delivered the
                // LengthCheck.
                Handler((first as Activity).mainLooper).post(DispatchTask(13, second as MultiCallback, result))
                return Unit
            }

            3 -> {
                val granted = p1 as Boolean
                val context = first as Context
                val handler = second as DeleteResultHandler
                // The same main-looper hand-off as kind 2, carrying the granted flag to the
                // delete-result handler.
                Handler(context.mainLooper).post(ResultPostTask(handler, granted, 2))
                return Unit
            }

            4 -> {
                val id = p1 as String
                // The credentials list is scanned for the first element whose "id" entry equals
                // the given id, and every element inspected is cast to Map. A null list or no
                // match skips the label lookup.
                val p1Var = (first as BundleMeta2).credentials
                val match = if (p1Var != null) {
                    p1Var.find { (it as Map<*, *>)["id"] == id }?.let { it as Map<*, *> }
                } else {
                    null as Map<*, *>?
                }
                if (match != null) {
                    val label = (second as InstallActivity).pickLabel(match)
                    // A blank label falls back to the id. For id "k1" with credentials [{id:"k0"},
                    // {id:"k1"}], the second map is chosen; if pickLabel returns "" the result is
                    // "k1".
                    if (!label.isBlank()) {
                        return label
                    }
                }
                return id
            }

            5 -> {
                val title = p1 as JobRule
                val act = first as String
                val controlType = second as InstallActivity
                // Both brackets are chosen by the same isEnglish test, so the opening and
                // closing styles always pair.
                val left = title.titleFor(act) + (if (controlType.isEnglish) " (" else "\uFF08")
                // For English the result looks like "Title (description)"; otherwise the
                // full-width parentheses U+FF08 and U+FF09 wrap the description with no leading
                // space.
                val right = AppHelper.describeRule(controlType, RuleNormalizer.getRefreshMap(title.raw)) + (if (controlType.isEnglish) ")" else "\uFF09")
                return "$left$right"
            }

            6 -> {
                val map = p1 as LinkedHashMap<String, Any?>
                val value = first as StaticArming?
                val key = second as String
                // A null StaticArming deletes the key instead of storing null, so this path never
                // leaves a null value under the key.
                if (value == null) {
                    map.remove(key)
                } else {
                    map[key] = value
                }
                return Unit
            }

            7 -> {
                val states = p1 as LinkedHashMap<String, JobRunState>
                val jobName = first as String
                // This is a read-modify-write step. A missing state is replaced by a fresh
                // JobRunState, passed to the callback to change in place, then stored back. The
                // callback's return value is ignored, so changes must be made on the object
                // itself.
                var state = states[jobName]
                if (state == null) {
                    state = JobRunState()
                }
                (second as Function1<JobRunState?, Any?>).invoke(state)
                states[jobName] = state
                return Unit
            }

            8 -> {
                val value = p1 as LinkedHashMap<String, Any>
                val jobName = first as String
                val pointer = second as JobPackagePrefs
                // Any earlier JobPackagePrefs stored under the same job name is overwritten.
                value[jobName] = pointer
                return Unit
            }

            9 -> {
                val runs = p1 as LinkedHashMap<String, Any>
                val jobName = first as String
                // The stored value is cast to ArrayList, so anything else under this key throws. A
                // missing list starts empty.
                var current = runs[jobName] as ArrayList<TaskRun>?
                if (current == null) {
                    current = ArrayList()
                }
                // The newest run goes to index 0, and the loop trims from the end, so the list
                // keeps at most 30 runs and drops the oldest. With 30 stored runs, adding one
                // gives 31, and the last one is removed to leave 30.
                current.add(0, second as TaskRun)
                while (current.size > 30) {
                    current.removeAt(current.size - 1)
                }
                runs[jobName] = current
                return Unit
            }

            10 -> {
                val entries = p1 as ArrayList<AlertHistoryEntry>
                val id = first as String
                val label = second as String
                // Every entry whose instanceId equals id is renamed in place, not just the first.
                // When nothing matches, the list is left unchanged.
                for (item in entries) {
                    val entry = item as AlertHistoryEntry
                    if (entry.instanceId == id) {
                        entry.instanceId = label
                    }
                }
                return Unit
            }

            11 -> {
                val row = p1 as FormViewBuilder
                val ctx = first as LoginSessionsActivity
                var group: LinearLayout? = null
                val session = second as Session
                // The header group holds the device icon above the device name. It is added to the
                // root layout before the info rows, so it appears at the top of the sheet. A null
                // deviceName falls back to describeDevice.
                group = LinearLayout(ctx).apply {
                    // 1 is VERTICAL orientation.
                    orientation = 1
                    gravity = Gravity.CENTER_HORIZONTAL
                    val value = session
                    addView(
                        ctx.makeIconBox(
                            QrLoginApi.deviceIcon(ApiClient.normalizeDeviceType(value.form)),
                            56,
                            28,
                            row.dark,
                        ).apply {
                            (layoutParams as LinearLayout.LayoutParams).topMargin = (4.toFloat() * ctx.density).toInt()
                        },
                    )
                    val id = TextView(context).apply {
                        val col = session
                        text = col.deviceName ?: ctx.describeDevice(col)
                        textSize = 17f
                        typeface = ctx.boldTypeface
                        setPadding(
                            0,
                            (LayoutUtils.applyTextColor(if (row.dark) "#F3F4F6" else "#0E1116", this, 8) * ctx.density).toInt(),
                            0,
                            (10.toFloat() * ctx.density).toInt(),
                        )
                        gravity = Gravity.CENTER
                    }
                    addView(id)
                    layoutParams = LinearLayout.LayoutParams(ctx.matchParent, ctx.wrapContent)
                }
                row.rootLayout.addView(group)
                val container = row.rootLayout
                LoginSessionsActivity.addInfoRow(row, ctx, row.dark, StringResources.text(ctx, "sess.k.platform"), ctx.describeDevice(second as Session))
                LoginSessionsActivity.addInfoRow(row, ctx, row.dark, StringResources.text(ctx, "sess.k.lastActive"), ctx.formatLastActive(second as Session, false))
                val locationKey = StringResources.text(ctx, "sess.k.location")
                // The country code is shown as a country name, in Simplified Chinese when the
                // locale tag starts with "zh" and in English otherwise. If the lookup throws,
                // returns empty, or returns the code itself, the raw code is kept. For example,
                // "JP" gives "Japan" in English.
                var countryText = (second as Session).country?.let { code ->
                    val t = code
                    runCatching {
                        val locale = WidgetHelpers.resolveLocaleTag(ctx)
                        Locale("", t).getDisplayCountry(if (locale.startsWith("zh")) Locale.SIMPLIFIED_CHINESE else Locale.ENGLISH)
                    }.getOrNull()?.takeIf { s -> !(s.isEmpty() || s == t) } ?: code
                }
                val r = second as Session
                val city = r.city
                // Nulls are dropped before joining, so "Osaka" with "Japan" gives "Osaka, Japan".
                // A session with neither city nor country gives "", which is passed to the row as
                // null.
                val parts = listOf(city, countryText).filterNotNull().joinToString(", ")
                LoginSessionsActivity.addInfoRow(row, ctx, row.dark, locationKey, parts.ifEmpty { null })
                val firstSignKey = StringResources.text(ctx, "sess.k.firstSignIn")
                var dateText: String? = null
                val e = second as Session
                val timestamp = e.createdAt
                // A createdAt of zero or less means no date, and null is passed to the row.
                // Otherwise the date is formatted as yyyy-MM-dd with Locale.US, in the default
                // time zone.
                if (timestamp > 0L) {
                    val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    val r = Date(timestamp)
                    dateText = fmt.format(r)
                }
                LoginSessionsActivity.addInfoRow(row, ctx, row.dark, firstSignKey, dateText)
                LoginSessionsActivity.addInfoRow(row, ctx, row.dark, StringResources.text(ctx, "sess.k.appVersion"), (second as Session).appVersion)
                container.addView(LoginSessionsActivity.makeDivider(ctx, row.dark))
                // The holder is created before the button exists so the click listener can capture
                // it. Its element is filled in only after the button is built, further down.
                val outBtnHolder = Ref.ObjectRef<TextView>()
                val outText = TextView(ctx).apply {
                    val value = second as Session
                    text = StringResources.text(ctx, "sess.revokeOne")
                    textSize = 15f
                    gravity = Gravity.CENTER
                    typeface = ctx.boldTypeface
                    setTextColor(Color.parseColor(if (row.dark) "#FF453A" else "#FF3B30"))
                    background = GradientDrawable().apply {
                        cornerRadius = 14 * ctx.density
                        setColor(Color.parseColor(if (row.dark) "#15171A" else "#FFFFFF"))
                        val strokeWidth = (1.toFloat() * ctx.density).toInt()
                        // The stroke is at least one pixel. At density 0.75, 1 × 0.75 truncates to
                        // 0 and is raised to 1.
                        setStroke(if (strokeWidth < 1) 1 else strokeWidth, Color.parseColor(if (row.dark) "#FF453A" else "#FF3B30"))
                    }
                    layoutParams = LinearLayout.LayoutParams(ctx.matchParent, (46.toFloat() * ctx.density).toInt()).apply {
                        topMargin = (16.toFloat() * ctx.density).toInt()
                    }
                    isClickable = true
                    setOnClickListener(ActionClickListener2(ctx, row, outBtnHolder, value, 1))
                }
                outBtnHolder.element = outText
                container.addView(outText)
                // The footnote is added last, below the revoke button.
                val footnote = row.addLabel((10.toFloat() * ctx.density).toInt(), StringResources.text(ctx, "sess.revokeOneNote"))
                footnote.textSize = 12.5f
                footnote.gravity = Gravity.CENTER
                footnote.setLineSpacing(3 * ctx.density, 1f)
                return Unit
            }

            12 -> {
                val result = p1 as Result<SyncReport>
                // A success shows a toast, and a failure is only logged under the "XBQR" tag. A
                // Result holds exactly one of the two, so at most one of these blocks runs. The
                // text is resolved with the second context and shown with the first.
                if (result.isSuccess) {
                    val message = StringResources.text(second as Context, "sync.joined")
                    UiHelper.showToast(first as Context, message, MessageLevel.SUCCESS)
                }
                val failure = result.exceptionOrNull()
                if (failure != null) {
                    Log.i("XBQR", "syncBox join failed: ${failure.message}")
                }
                return Unit
            }

            13 -> {
                val match = p1 as MatchResult
                // p1 is a regex match, and its first group, trimmed, is the placeholder key.
                val key = match.groupValues[1].trim()
                // "@app." keys are looked up in the app values, the rest in the raw field values
                if (key.startsWith("@app.")) {
                    val variable = key.removePrefix("@app.")
                    val map = first as LinkedHashMap<String, Any?>
                    // "@app.user" looks up "user" in the app-value map. A missing key or a null
                    // value gives "" rather than "null".
                    return (map[variable] ?: "").toString()
                }
                val map = second as Map<String, String>
                // A key missing from the field values gives "". A present value is passed through
                // trimWhitespace, and a null result also becomes "".
                val value = map[key] ?: return ""
                return RuleNormalizer.trimWhitespace(value) ?: ""
            }

            14 -> {
                val row = p1 as FormViewBuilder
                val ctx = first as SyncActivity
                val value = second as String
                row.addTitle(StringResources.text(ctx, "sync.rcTitle"))
                // The screen is kept on while the recovery code is on display. Nothing in this
                // branch turns it off again.
                ctx.setKeepScreenOn(true)
                ctx.renderRecoveryCode(row, value, showExisting = false)
                val note = StringResources.text(ctx, "sync.rcNote").let { row.addLabel((12.toFloat() * ctx.density).toInt(), it) }
                note.textSize = 12.5f
                return Unit
            }

            15 -> {
                val granted = p1 as Boolean
                val activity = second as SyncActivity
                // When granted, the toggle is switched off without firing its listener, and a
                // confirmation dialog opens. That dialog's body is built by kind 17, with a
                // DispatchingAction wrapping the toggle. When not granted, sync is switched off
                // and a toast confirms it.
                if (granted) {
                    val toggle = first as ToggleSwitchView
                    toggle.setCheckedSilently(false)
                    val action = DispatchingAction(8, toggle)
                    AppHelper.showDialog(activity, 480, null, LambdaDispatch(17, activity, action), 12)
                } else {
                    SyncManager.setSyncSwitch(false)
                    UiHelper.showToast(activity, StringResources.text(activity, "sync.credOffToast"), MessageLevel.SUCCESS)
                }
                return Unit
            }

            16 -> {
                val row = p1 as FormViewBuilder
                val ctx = first as SyncActivity
                row.addTitle(StringResources.text(ctx, "sync.qrMineTitle"))
                val hint = StringResources.text(ctx, "sync.showHint").let { row.addLabel((6.toFloat() * ctx.density).toInt(), it) }
                hint.textSize = 13f
                hint.setLineSpacing(3 * ctx.density, 1f)
                val input = second as QrPayload
                val qrView = ctx.createQrView(input.qrText)
                row.rootLayout.addView(qrView)
                val waitingLabel = row.addLabel((12.toFloat() * ctx.density).toInt(), StringResources.text(ctx, "sync.qrWaiting")).also {
                    it.gravity = Gravity.CENTER
                }
                val callback = SwitchLambda(ctx, row, waitingLabel, 12)
                val value = input
                // The pairing window is passed as the remaining milliseconds, expiresAt minus the
                // current time, so an expired payload gives zero or a negative value. The
                // subscription is kept on the activity, and each update is forwarded to the
                // SwitchLambda built above with the waiting label.
                ctx.pairingSubscription = SyncManager.startPairing(value.title, value.imageBytes, value.expiresAt - System.currentTimeMillis()) { callback(it) }
                return Unit
            }

            17 -> {
                val row = p1 as FormViewBuilder
                val activity = first as SyncActivity
                val action = second as DispatchingAction
                row.addTitle(StringResources.text(activity, "sync.credConfirmTitle"))
                row.addLabel((8.toFloat() * row.density).toInt(), StringResources.text(activity, "sync.credConfirmMsg"))
                // The confirm button is filled and wired to ActionTarget with this row and the
                // action from kind 15. The cancel button below it is unfilled and wired to
                // XhAction.
                val confirmBtn = activity.createFullWidthButton(
                    StringResources.text(activity, "sync.credConfirmOn"),
                    row.dark,
                    fill = true,
                    clickHandler = ActionTarget(21, row, action),
                ).apply {
                    (layoutParams as LinearLayout.LayoutParams).topMargin = (20.toFloat() * activity.density).toInt()
                }
                row.rootLayout.addView(confirmBtn)
                row.rootLayout.addView(
                    activity.createFullWidthButton(
                        StringResources.text(activity, "common.cancel"),
                        row.dark,
                        fill = false,
                        clickHandler = XhAction(row, 2),
                    ),
                )
                return Unit
            }

            18 -> {
                val value = p1 as Boolean
                val notifyActivation = first as TemplateInstallActivity
                // The flag is cached on the activity before the wrapped SwitchLambda runs, so
                // anything that callback reads from the activity already sees the new value.
                notifyActivation.cachedPreviewFlag = value
                (second as SwitchLambda).invoke(value)
                return Unit
            }

            19 -> {
                val card = p1 as LinearLayout
                val entries = first as List<*>
                val activity = second as TvSendActivity
                // An empty list shows a no-TV note, but the scan row is still added after it.
                if (entries.isEmpty()) {
                    card.addView(activity.createFootText(StringResources.text(activity, "tv.send.noTv")))
                }
                var index = 0
                for (item in entries) {
                    val position = index++
                    val target = item as TvPairRecord
                    // Dividers go only between TV rows, plus one before the scan row when at least
                    // one TV exists. Two TVs give: row, divider, row, divider, scan. The row whose
                    // tvId matches the activity's current tvId gets the "check" mark.
                    if (position > 0) {
                        card.addView(activity.createDivider())
                    }
                    val label = target.name ?: StringResources.text(activity, "tv.unnamedTv")
                    val pick = activity.tvId == target.tvId
                    card.addView(TvSendActivity.createRow(activity, label, "television", null, if (pick) "check" else null, false, TvSendTask(activity, target, 1), null, TvSendTask(activity, target, 2), 84))
                }
                if (!entries.isEmpty()) {
                    card.addView(activity.createDivider())
                }
                card.addView(
                    TvSendActivity.createRow(
                        activity,
                        StringResources.text(activity, "tv.send.scan"),
                        "scan",
                        null,
                        null,
                        true,
                        null,
                        null,
                        OpenLayoutAction(activity, 1),
                        108,
                    ),
                )
                return Unit
            }

            20 -> {
                val input = p1 as String
                val host = second as Activity
                // The chosen localized label is mapped back to a level key by comparing it with
                // the localized quiet and urgent strings. Any other text, including the normal
                // label, maps to "normal".
                val choice = when (input) {
                    StringResources.text(host, "alert.level.quiet") -> "quiet"
                    StringResources.text(host, "alert.level.urgent") -> "urgent"
                    else -> "normal"
                }
                // The result is written into the shared ObjectRef, so the code that created this
                // callback reads the choice from there afterward.
                val selection = first as Ref.ObjectRef<String>
                selection.element = choice
                return Unit
            }

            21 -> {
                val token = p1 as String
                val initialized = first as Ref.BooleanRef
                val action = second as Function1<String?, Any?>
                // This is a one-shot guard: only the first token reaches the action. The flag is
                // set before the action is invoked, so a second call made from inside the action
                // is ignored too.
                if (!initialized.element) {
                    initialized.element = true
                    action.invoke(token)
                }
                return Unit
            }

            22 -> {
                val row = p1 as FormViewBuilder
                val options = listOf("quiet", "normal", "urgent")
                val id = first as String
                val value = second as XBAlertsActivity
                // The stored maximum level is normalized, with "urgent" as the fallback. That
                // level both preselects an option and picks the subtitle key, for example
                // "alert.maxLevel.sub.quiet".
                val normalized = RuleNormalizer.levelOrFallback(AlertHistoryLoader.getPrefs(id).maxLevel, "urgent")
                // The picker row shows the bundle's resolved label, or the raw id when no bundle
                // is found.
                val selectedName = BundleRepo.findBundle(id)?.let { AppLabelResolver.resolveLabel(it, value) } ?: id
                val note = AppHelper.createPickerRow(value, row, id, StringResources.text(value, "alert.maxLevel.title"), selectedName, null)
                row.rootLayout.addView(note)
                val instructions = row.addLabel(0, StringResources.text(value, "alert.maxLevel.desc")).also {
                    it.textSize = 13f
                }
                val subtitle = TextView(value).apply {
                    text = StringResources.text(context, "alert.maxLevel.sub.$normalized")
                    textSize = 12f
                    gravity = Gravity.END
                    setTextColor(Color.parseColor(if (row.dark) "#8E939B" else "#6B7280"))
                }
                // The same options list supplies both the keys and, through the "alert.level."
                // strings, the displayed labels, so labels and keys stay in the same order.
                val radioGroup = AppHelper.createOptionGroup(
                    value,
                    row.dark,
                    row,
                    StringResources.text(value, "alert.maxLevel.label"),
                    options.map { label -> StringResources.text(value, "alert.level.$label") },
                    normalized,
                    null,
                    options,
                    SwitchLambda(subtitle, value, id, 25),
                    64,
                ).apply {
                    (layoutParams as? LinearLayout.LayoutParams)?.apply {
                        topMargin = (10.toFloat() * row.density).toInt()
                    }
                }
                row.rootLayout.addView(radioGroup)
                // The subtitle is added after the option group, so it sits right-aligned beneath
                // it.
                row.rootLayout.addView(subtitle, FormViewBuilder.rowParams(0))
                return Unit
            }

            23 -> {
                val p = p1 as Boolean
                val toggleView = second as ToggleSwitchView
                (first as XBDeviceStatusActivity).toggleMonitor(toggleView, p)
                return Unit
            }

            24 -> {
                val status = p1 as PurchaseStatus
                val ctx = first as XBProActivity
                // The pending product id is cleared before the destroyed check, so it is reset
                // even when the activity is already gone.
                ctx.pendingProductId = null
                if (!ctx.isDestroyed) {
                    ctx.reportPurchaseStatus(status)
                    // Entitlement is synced only for PURCHASED. The page is rebuilt only while the
                    // activity is neither destroyed nor finishing.
                    if (status == PurchaseStatus.PURCHASED) {
                        EntitlementManager.syncEntitlement(ctx, true)
                    }
                    if (!ctx.isFinishing) {
                        ctx.rebuildPage()
                    }
                }
                return Unit
            }

            25 -> {
                val status = p1 as PurchaseStatus
                val panel = first as ProPurchasePanel
                // The loading state is cleared before the status is reported. The paywall callback
                // runs only if one is set.
                panel.setLoading(false)
                panel.activity.reportPurchaseStatus(status)
                panel.paywallState?.invoke()
                return Unit
            }

            else -> {
                // Every kind not listed above lands here and is treated as a failure that releases
                // the Mutex.
                p1 as Throwable
                (first as Mutex).unlock(null)
                return Unit
            }
        }
    }
}
