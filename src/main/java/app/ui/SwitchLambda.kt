/*
 * Implements one callback object that picks its behaviour from `kind`: the values 0 through 25
 * each have a branch, and any other value goes to the task-switch branch. Each branch casts
 * `host`, `data` and `extra` to the types it needs and treats the invoke argument `p` as the event
 * value. That value may be a picked date, a switch state, a rendered bitmap, a `Result` from sync
 * work, or a `FormViewBuilder` to fill in. The constructor arguments must match the casts of the
 * chosen branch, or the first invoke throws `ClassCastException`. Sheet-building branches wire
 * further callbacks, some of them new `SwitchLambda` instances, such as branch 9 creating branch
 * 10 for its check row.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.form.FieldRequest
import app.form.ClickAction
import app.form.FormItemAdapter
import app.form.LambdaDispatch
import app.inline.ActionClickListener2
import app.tasks.TaskRunnable
import cn.dalvovel.xbundleapp.ActivityTask
import cn.dalvovel.xbundleapp.AlertHistoryLoader
import cn.dalvovel.xbundleapp.Candidate
import cn.dalvovel.xbundleapp.AlertsRunnable
import cn.dalvovel.xbundleapp.AppHelper
import cn.dalvovel.xbundleapp.AppIconRenderer
import cn.dalvovel.xbundleapp.AppUtils
import cn.dalvovel.xbundleapp.WidgetHelpers
import cn.dalvovel.xbundleapp.ArchiveException
import cn.dalvovel.xbundleapp.BundleMergeHelper
import cn.dalvovel.xbundleapp.CheckedResult
import cn.dalvovel.xbundleapp.DashBoardController
import cn.dalvovel.xbundleapp.DashImageCache
import cn.dalvovel.xbundleapp.DashItem
import cn.dalvovel.xbundleapp.DashboardReplica
import cn.dalvovel.xbundleapp.DeviceInfo
import cn.dalvovel.xbundleapp.DispatchingAction
import cn.dalvovel.xbundleapp.FileEntry
import cn.dalvovel.xbundleapp.FlowLayout
import cn.dalvovel.xbundleapp.FormViewBuilder
import cn.dalvovel.xbundleapp.InstallPhase
import cn.dalvovel.xbundleapp.BundleInfo
import cn.dalvovel.xbundleapp.BundleRepo
import cn.dalvovel.xbundleapp.BundleRegistry
import cn.dalvovel.xbundleapp.SyncEnvelope
import cn.dalvovel.xbundleapp.ThemeSettings
import cn.dalvovel.xbundleapp.AppLabelResolver
import cn.dalvovel.xbundleapp.JobRule
import cn.dalvovel.xbundleapp.JobStore
import cn.dalvovel.xbundleapp.EngineMode
import cn.dalvovel.xbundleapp.JoinSyncTask
import cn.dalvovel.xbundleapp.MainActivity
import cn.dalvovel.xbundleapp.TvSendRecord
import cn.dalvovel.xbundleapp.MessageLevel
import cn.dalvovel.xbundleapp.PendingIdStore
import cn.dalvovel.xbundleapp.QrPayload
import cn.dalvovel.xbundleapp.R
import cn.dalvovel.xbundleapp.RuleNormalizer
import cn.dalvovel.xbundleapp.SearchDetachListener
import cn.dalvovel.xbundleapp.SearchRunnable
import cn.dalvovel.xbundleapp.SearchTextWatcher2
import cn.dalvovel.xbundleapp.SourceActionCallback
import cn.dalvovel.xbundleapp.StatusClickListener
import cn.dalvovel.xbundleapp.StringResources
import cn.dalvovel.xbundleapp.SyncActivity
import cn.dalvovel.xbundleapp.SyncClickListener
import cn.dalvovel.xbundleapp.SyncEngine
import cn.dalvovel.xbundleapp.SyncManager
import cn.dalvovel.xbundleapp.TemplateInstallAction2
import cn.dalvovel.xbundleapp.TemplateInstallActivity
import cn.dalvovel.xbundleapp.TemplateInstallTask
import cn.dalvovel.xbundleapp.ToggleSwitchView
import cn.dalvovel.xbundleapp.UiHelper
import cn.dalvovel.xbundleapp.ValueSetterCallback
import cn.dalvovel.xbundleapp.DashReplicaScreen
import cn.dalvovel.xbundleapp.WishSubmitAction
import cn.dalvovel.xbundleapp.XBAlertsActivity
import cn.dalvovel.xbundleapp.XBTasksActivity
import cn.dalvovel.xbundleapp.XBTasksRunnable
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import formconfig.model.SingleValue
import formconfig.view.FormViews
import java.io.FileOutputStream
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import kotlin.math.floor

/**
 * Unchecked casts are suppressed because branches cast to generic types such as `Map<String,
 * String>`, `ArrayList<View>`, `Result<Boolean>` and `() -> Unit`, and these casts cannot be
 * checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
class SwitchLambda(
    val host: Any?,
    val data: Any?,
    val extra: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * The branch is fixed at construction, so one instance serves one purpose. Branch 15 returns a
     * status string and branch 16 returns an envelope. The other branches return Unit, so callers
     * that ignore the result can still take this as `(Any?) -> Any?`.
     */
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> {
            // 日期选择回调：格式化后写回编辑状态并刷新编辑器
            val b = host as EditorSessionState
            // The formatter comes from `data`. The session value is replaced before `refreshState`
            // is called, so the refresh reads the new date string.
            b.currentSingle = (data as DateTimeFormatter).format(p as LocalDate)
            (extra as FormEditorView).refreshState()
            Unit
        }
        1 -> {
            // 多选弹框确定后回调：写回 item，选中数 > 0 时显示计数摘要
            val sel = p as List<*>
            // Items are joined with commas, so [a, b] becomes "a,b". An empty list gives "", which
            // `takeIf` turns into null, so nothing selected is stored as a null `SingleValue`.
            val joined = sel.joinToString(",").takeIf { it.isNotBlank() }
            val item = host as FieldRequest
            val t = SingleValue(joined)
            item.runtimeValue = t
            // The label is null for an empty selection. Otherwise it is the localized count string
            // with `sel.size`, so three picks format `bundleFilterCount` with 3.
            val label = if (sel.isEmpty()) null
            else FormViews.getLocalizedString((data as Context), R.string.bundleFilterCount, sel.size)
            item.displayValue = label
            val adapter = extra as FormItemAdapter
            // The item is changed in place above. The adapter's updater also receives the key,
            // value and label so the visible row can be updated to match.
            adapter.valueUpdater.update(item.key, t, label)
            Unit
        }
        2 -> {
            // Boolean 开关回调：写回值并更新摘要文案
            val checked = p as Boolean
            // The Boolean is stored as the literal strings "true" or "false", not as a Boolean
            // value.
            val t = SingleValue(if (checked) "true" else "false")
            val item = host as FieldRequest
            item.runtimeValue = t
            val adapter = data as FormItemAdapter
            // The summary text comes from `form_switch_on` or `form_switch_off`, resolved through
            // the context of the `LinearLayout` passed as `extra`.
            adapter.valueUpdater.update(
                item.key, t,
                if (checked) FormViews.getLocalizedString((extra as LinearLayout).context, R.string.form_switch_on)
                else FormViews.getLocalizedString((extra as LinearLayout).context, R.string.form_switch_off),
            )
            Unit
        }
        3 -> {
            // 渲染完成回调：写入内存缓存并落盘（PNG）; the loaders hand on the rendered card
            val bmp = (p as? cn.dalvovel.xbundleapp.RenderedCard)?.bitmap ?: p as Bitmap
            val act = (host as DashBoardController).activity
            val url = data as String
            val opts = extra as Map<String, String>
            // The key combines the url, the option map and both style values read for the
            // activity. The same url rendered under another style therefore gets its own cache
            // entry.
            val keyId = DashImageCache.readStyle(act)
            val cacheKey = DashImageCache.buildKey(url, opts, keyId.a as Boolean, keyId.b as String)
            // The memory cache is filled before the disk write, so the bitmap is cached in memory
            // even if the file step fails.
            DashImageCache.memoryCache.put(cacheKey, bmp)
            // `runCatching` swallows any exception from locating the file or compressing the
            // bitmap. The branch still returns Unit and nothing is reported.
            runCatching {
                val f = DashImageCache.fileFor(act, url, cacheKey, true)
                FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            Unit
        }
        4 -> {
            // `p` must be a Boolean. The host callback runs first, and then the replica screen
            // renders before its editor opens on the `DashItem` passed as `extra`.
            p as Boolean
            (host as () -> Unit).invoke()
            val editor = data as DashReplicaScreen
            editor.render()
            editor.showEditor(extra as DashItem)
            Unit
        }
        5 -> {
            // The switch state goes into the shared `BooleanRef`, so code holding the same ref
            // reads the current choice later.
            val on = p as Boolean
            (host as BooleanRef).element = on
            // The summary view sits in an `ObjectRef` and may still be null. In that case only the
            // flag is updated.
            val summary = (data as ObjectRef<*>).element as TextView?
            if (summary != null) {
                val act = extra as Activity
                // When on, the text shows the device summary for the activity. When off, it shows
                // the "feedback.diag.off" string.
                summary.text = if (on) AppUtils.deviceSummary(act) else StringResources.get(act, "feedback.diag.off")
            }
            Unit
        }
        6 -> {
            // 面板已脱离窗口时丢弃结果
            val sessions = p as List<*>?
            if (sessions != null && (host as LinearLayout).isAttachedToWindow) {
                // The string is chosen for the activity's language tag. Exactly one session uses
                // "sess.countOne", and any other count, including 0, uses "sess.count". `{n}` is
                // then replaced, so 3 gives "sess.count" with "3".
                val lang = WidgetHelpers.localeTag(extra as Activity)
                val size = sessions.size
                val text = StringResources.getForLanguage(lang, if (size == 1) "sess.countOne" else "sess.count")
                    .replace("{n}", size.toString())
                val countView = data as TextView
                countView.text = text
                // The counter becomes visible only for a non-null result that arrives while the
                // panel is attached. Otherwise the view is left unchanged.
                countView.visibility = View.VISIBLE
            }
            Unit
        }
        7 -> {
            // 条目点击：可采用时弹出「采用 / 删除」菜单，否则直接执行删除回调
            val anchor = p as View
            val item = data as BundleInfo
            val packageName = item.bundleId
            val act = host as MainActivity
            // A null id set counts as adoptable. A non-null set makes the bundle adoptable only if
            // it contains the bundle id.
            val pending = PendingIdStore.INSTANCE.allIds()
            val adoptable = pending?.contains(packageName) ?: true
            val onDelete = extra as SourceActionCallback
            if (adoptable) {
                val adoptLabel = StringResources.get(act, "storeAdopt.action")
                // The adopt entry wraps `SourceActionCallback` with kind 1 on the same activity
                // and item. The delete entry routes the given `onDelete` through
                // `DispatchingAction` kind 4.
                val adopt = TvSendRecord(SourceActionCallback(act, item, 1), adoptLabel, "cloud-arrow-down", false, true)
                val deleteLabel = StringResources.get(act, "common.delete")
                val delete = TvSendRecord(DispatchingAction(4, onDelete), deleteLabel, "trash", true, true)
                // The menu is anchored at the clicked view and lists adopt before delete.
                act.showPopupMenu(anchor, listOf(adopt, delete))
            } else {
                // When the bundle is not adoptable, no menu is shown and deletion runs at once.
                onDelete.invoke()
            }
            Unit
        }
        8 -> {
            // 校验通过：true 直接以 PRISTINE 加入，false 交给同步页选择；失败则跳过
            val res = p as Result<Boolean>
            val bjc = host as ByteArray
            val ctx = data as Context
            val appCtx = extra as Context
            // The failure is checked first, so `getOrThrow` below runs only on success and cannot
            // throw there.
            val gate = res.exceptionOrNull()
            if (gate == null) {
                if (res.getOrThrow()) {
                    Log.i("XBQR", "syncBox ok → join pristine")
                    // Joins using the secret bytes from `host` in `EngineMode.REPLACE`.
                    // `LambdaDispatch` kind 12 receives both contexts and is passed to
                    // `launchSync` with the task's run method.
                    SyncManager.launchSync(LambdaDispatch(12, appCtx, ctx), JoinSyncTask(bjc, EngineMode.REPLACE)::run)
                } else {
                    Log.i("XBQR", "syncBox ok → choose on sync page")
                    // The bytes are placed in the static `SyncActivity.pendingSyncBox` field
                    // before the activity starts, because an `Intent` extra is not used to carry
                    // them.
                    SyncActivity.pendingSyncBox = bjc
                    val intent = Intent(ctx, SyncActivity::class.java)
                    // A non-Activity context needs `FLAG_ACTIVITY_NEW_TASK` to start an activity,
                    // so the flag is added only in that case.
                    if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ctx.startActivity(intent)
                }
            } else {
                Log.i("XBQR", "syncBox keyCheck/state failed: " + gate.message + " → skip")
            }
            Unit
        }
        9 -> {
            // Builds the recovery-code sheet: a title, the code from `data`, a confirmation check
            // row, an enable button, and a note.
            val b = p as FormViewBuilder
            val lhost = host as SyncActivity
            b.addTitle(StringResources.get(lhost, "sync.rcTitle"))
            // The host screen is kept on while the recovery code is displayed.
            lhost.setKeepScreenOn(true)
            lhost.addRecoveryCode(b, data as String, true)
            // The same object goes to the check-row callback (branch 10 writes the checkbox state
            // into its `a` field) and to the enable button's click listener.
            val cb = M4.m_2()
            // The ref starts empty because the check-row callback is built before the button
            // exists. It is filled once the button is created, and branch 10 reads it only when
            // toggled.
            val btn = ObjectRef<Any?>()
            // The row starts unchecked with a 16dp top margin converted to pixels by the builder's
            // density.
            b.addCheckRow(StringResources.get(lhost, "sync.rcSaved"), false, (16f * b.density).toInt(), SwitchLambda(cb, b, btn, 10))
            val btnText = TextView(lhost)
            btnText.text = StringResources.get(lhost, "sync.enable")
            btnText.textSize = 15f
            btnText.gravity = Gravity.CENTER
            btnText.typeface = lhost.mediumTypeface()
            val dark = b.dark
            // Dark theme puts near-black text on a light green; light theme puts white text on a
            // darker green.
            btnText.setTextColor(Color.parseColor(if (dark) "#0B0C0E" else "#FFFFFF"))
            val btnBg = GradientDrawable()
            btnBg.cornerRadius = 14 * lhost.density
            btnBg.setColor(Color.parseColor(if (!dark) "#128F66" else "#6FE8BE"))
            btnText.background = btnBg
            // dp values become pixels by multiplying by density and truncating, so at density 2.0
            // the button is 46 × 2 = 92 px tall.
            val btnH = (46f * lhost.density).toInt()
            val params = LinearLayout.LayoutParams(lhost.matchWidth, btnH)
            params.topMargin = (12f * lhost.density).toInt()
            btnText.layoutParams = params
            btnText.isClickable = true
            // Listener kind 2 receives the shared checkbox object, the builder, the activity and
            // the secret bytes from `extra`.
            btnText.setOnClickListener(ActionClickListener2(cb, b, lhost, extra as ByteArray, 2))
            btn.element = btnText
            b.rootLayout.addView(btnText)
            // 默认禁用，勾选「已保存」后才可点
            FormViewBuilder.setButtonEnabled(btn.element as TextView, false)
            b.addLabel((12f * lhost.density).toInt(), StringResources.get(lhost, "sync.rcNote")).textSize = 12.5f
            Unit
        }
        10 -> {
            // Called by the check row built in branch 9. The button ref must already hold a
            // `TextView` when the box is first toggled, or the cast fails.
            val on = p as Boolean
            (host as M4.m_2).a = on
            val button = (extra as ObjectRef<*>).element as TextView
            FormViewBuilder.setButtonEnabled(button, on)
            Unit
        }
        11 -> {
            // 单设备页：图标+名称 / 平台·最近同步·加入 / 移除
            val b = p as FormViewBuilder
            val lhost = host as SyncActivity
            val topBlock = LinearLayout(lhost)
            topBlock.orientation = LinearLayout.VERTICAL
            topBlock.gravity = Gravity.CENTER_HORIZONTAL
            // `data` is the device being shown, and `extra` is the display name placed under the
            // icon.
            val d = data as DeviceInfo
            val platform = d.platform
            val iconKey = SyncActivity.iconFor(platform)
            val dark = b.dark
            val icon = lhost.deviceIcon(iconKey, 56, 28, dark)
            (icon.layoutParams as LinearLayout.LayoutParams).topMargin = (4f * lhost.density).toInt()
            topBlock.addView(icon)
            val name = TextView(topBlock.context)
            name.text = extra as String
            name.textSize = 17f
            name.typeface = lhost.mediumTypeface()
            name.setTextColor(Color.parseColor(if (dark) "#F3F4F6" else "#0E1116"))
            name.setPadding(0, (8f * lhost.density).toInt(), 0, (10f * lhost.density).toInt())
            name.gravity = Gravity.CENTER
            topBlock.addView(name)
            val matchWidth = lhost.matchWidth
            topBlock.layoutParams = LinearLayout.LayoutParams(matchWidth, lhost.wrapHeight)
            val rootLayout = b.rootLayout
            rootLayout.addView(topBlock)
            SyncActivity.addInfoRow(b, lhost, dark, StringResources.get(lhost, "sync.devPlatform"), SyncActivity.platformLabel(platform))
            val lastSyncLabel = StringResources.get(lhost, "sync.devLastSync")
            // A null `lastSeen` shows "sync.never". Otherwise it is converted with `toLong` and
            // formatted as relative time.
            val lastSync = d.lastSeen
            SyncActivity.addInfoRow(
                b, lhost, dark, lastSyncLabel,
                if (lastSync != null) AppHelper.formatRelativeTime(lhost, lastSync.toLong()) else StringResources.get(lhost, "sync.never"),
            )
            val joinedLabel = StringResources.get(lhost, "sync.devJoined")
            val joined = d.createdAt
            // Only a positive `createdAt` is formatted as a date. Zero or a negative value shows
            // an em dash.
            SyncActivity.addInfoRow(b, lhost, dark, joinedLabel, if (joined > 0L) SyncActivity.formatDate(joined) else "—")
            val sep = View(lhost)
            sep.setBackgroundColor(Color.parseColor(if (dark) "#262A31" else "#E4E7EC"))
            // The hairline is half a dp but at least 1 px. At density 1.5, 0.75 truncates to 0 and
            // becomes 1; at density 3.0 it is 1.
            sep.layoutParams = LinearLayout.LayoutParams(matchWidth, maxOf(1, (lhost.density * 0.5).toInt()))
            rootLayout.addView(sep)
            // The listener receives this object before its `a` field is set to the button, so the
            // button is reachable from the listener once the setup below finishes.
            val delBtn = M4.r_2()
            val rmColor = if (dark) "#FF453A" else "#FF3B30"
            val btn = TextView(lhost)
            btn.text = StringResources.get(lhost, "sync.devRemove")
            btn.textSize = 15f
            btn.gravity = Gravity.CENTER
            btn.typeface = lhost.mediumTypeface()
            btn.setTextColor(Color.parseColor(rmColor))
            val btnBg = GradientDrawable()
            btnBg.cornerRadius = 14 * lhost.density
            btnBg.setColor(Color.parseColor(if (dark) "#15171A" else "#FFFFFF"))
            // The outline width is 1 dp, clamped to at least 1 px for densities below 1.
            btnBg.setStroke(maxOf(1, (1f * lhost.density).toInt()), Color.parseColor(rmColor))
            btn.background = btnBg
            val params = LinearLayout.LayoutParams(matchWidth, (46f * lhost.density).toInt())
            params.topMargin = (16f * lhost.density).toInt()
            btn.layoutParams = params
            btn.isClickable = true
            btn.setOnClickListener(ActionClickListener2(b, delBtn, d, lhost, 3))
            delBtn.a = btn
            rootLayout.addView(btn)
            val note = b.addLabel((10f * lhost.density).toInt(), StringResources.get(lhost, "sync.devRemoveNote"))
            note.textSize = 12.5f
            note.gravity = Gravity.CENTER
            note.setLineSpacing(3 * lhost.density, 1f)
            Unit
        }
        12 -> {
            // 配对完成回调：成功则关闭面板并加入；失败显示错误文案
            val lhost = host as SyncActivity
            // The subscription reference is cleared before the result is examined, so it is
            // dropped on success and on failure alike.
            lhost.pairingSubscription = null
            val rk = p as Result<ByteArray>
            // On success the sheet is dismissed first and then the activity joins with the
            // returned secret bytes.
            rk.onSuccess { bjc ->
                (data as FormViewBuilder).dismiss.invoke()
                lhost.joinWithSecret(bjc)
            }
            val gate = rk.exceptionOrNull()
            if (gate != null) {
                val e = gate as? ArchiveException
                // Only an `ArchiveException` whose detail is "sync_pair_expired" shows the expiry
                // text. Any other error, including non-archive exceptions, goes through
                // `errorText`.
                val devQrText = if (e?.detail == "sync_pair_expired") StringResources.get(lhost, "sync.pairExpired") else lhost.errorText(gate)
                (extra as TextView).text = devQrText
            }
            Unit
        }
        13 -> {
            // 添加设备页：二维码 + 过期后可重新生成 + 改为扫码入口
            val b = p as FormViewBuilder
            val lhost = host as SyncActivity
            b.addTitle(StringResources.get(lhost, "sync.addDevice"))
            val hint = b.addLabel((6f * lhost.density).toInt(), StringResources.get(lhost, "sync.addHint"))
            hint.textSize = 13f
            hint.setLineSpacing(3 * lhost.density, 1f)
            // The current QR payload lives in a shared ref. The regenerate listener and the expiry
            // scheduler both receive it, so they work on the same slot rather than a copy.
            val payload = data as ObjectRef<Any?>
            val qrView = lhost.qrImage((payload.element as QrPayload).qrText)
            val rootLayout = b.rootLayout
            rootLayout.addView(qrView)
            // The status line starts empty and centered. It is handed to the listener and the
            // scheduler below.
            val status = b.addLabel((12f * lhost.density).toInt(), "")
            status.gravity = Gravity.CENTER
            val regenView = TextView(lhost)
            regenView.text = StringResources.get(lhost, "sync.qrRegen")
            regenView.textSize = 14f
            regenView.typeface = lhost.mediumTypeface()
            regenView.gravity = Gravity.CENTER
            val dark = b.dark
            regenView.setTextColor(Color.parseColor(if (dark) "#6FE8BE" else "#128F66"))
            regenView.setPadding(0, (8f * lhost.density).toInt(), 0, 0)
            // The regenerate link starts hidden. The scheduler and the click listener both receive
            // the view.
            regenView.visibility = View.GONE
            regenView.isClickable = true
            regenView.layoutParams = FormViewBuilder.rowParams(0)
            rootLayout.addView(regenView)
            // The timer ref from `extra` is shared by the regenerate listener and
            // `scheduleQrExpiry`.
            val timer = extra as ObjectRef<Any?>
            regenView.setOnClickListener(StatusClickListener(payload, qrView, lhost, timer, status, regenView, 1))
            SyncActivity.scheduleQrExpiry(timer, payload, status, lhost, regenView)
            val scanTab = TextView(lhost)
            scanTab.text = StringResources.get(lhost, "sync.scanInstead") + " ›"
            scanTab.textSize = 14f
            scanTab.typeface = lhost.mediumTypeface()
            scanTab.gravity = Gravity.CENTER
            scanTab.setTextColor(Color.parseColor(if (!dark) "#128F66" else "#6FE8BE"))
            scanTab.setPadding(0, (8f * lhost.density).toInt(), 0, (8f * lhost.density).toInt())
            scanTab.isClickable = true
            scanTab.layoutParams = FormViewBuilder.rowParams((16f * lhost.density).toInt())
            // The scan entry's listener gets the builder and the activity.
            scanTab.setOnClickListener(SyncClickListener(b, lhost))
            rootLayout.addView(scanTab)
            Unit
        }
        14 -> {
            // 移除设备回调：成功 → 关闭面板 + Toast + 刷新；失败 → 恢复按钮并显示错误
            val rm = p as Result<Unit>
            // `host` is the sheet builder to dismiss, `data` is the activity, and `extra` holds
            // the remove button in its `a` field.
            val b2 = host as FormViewBuilder
            val lhost = data as SyncActivity
            rm.onSuccess {
                b2.dismiss.invoke()
                UiHelper.showToast(lhost, StringResources.get(lhost, "sync.devRemoved"), MessageLevel.SUCCESS)
                lhost.reloadDevices()
            }
            val gate = rm.exceptionOrNull()
            if (gate != null) {
                // On failure the button is re-enabled. This requires that field to hold a
                // `TextView`.
                val button = (extra as M4.r_2).a as TextView
                FormViewBuilder.setButtonEnabled(button, true)
                lhost.showError(gate)
            }
            Unit
        }
        15 -> {
            // bundle 记录状态：ok / tombstone / unavailable
            val ulid = p as String
            // The record id is the ulid with a "bundle:" prefix, so "abc" is looked up as
            // "bundle:abc".
            val recordId = "bundle:$ulid"
            val local = host as LinkedHashMap<String, FileEntry>
            // Checks run in a fixed order. A system bundle is "ok". A local entry is "ok" unless
            // deleted, in which case it is "tombstone". An id present in the `data` map is "ok".
            // Otherwise the sync engine's base record decides.
            if (BundleRegistry.isSystemBundle(ulid)) "ok"
            else if (local.containsKey(recordId)) {
                if (!local[recordId]!!.envelope.deleted) "ok" else "tombstone"
            } else if ((data as Map<String, *>).containsKey(recordId)) "ok"
            else {
                val envelope = (extra as SyncEngine).baseRecords[recordId]?.envelope
                // A missing base record or one that is not deleted yields "unavailable". Only a
                // deleted base record yields "tombstone".
                if (envelope == null || !envelope.deleted) "unavailable" else "tombstone"
            }
        }
        16 -> {
            // 两侧都是已下载 bundle 时，把记录的 version 提升为两者中较大的值
            var record = p as SyncEnvelope
            val key = host as String
            val remote = data as SyncEnvelope
            // Nothing changes unless both the remote and the base envelopes pass
            // `isDownloadedBundle` for this key.
            if (BundleMergeHelper.isDownloadedBundle(remote, key)) {
                val base = extra as SyncEnvelope
                if (BundleMergeHelper.isDownloadedBundle(base, key)) {
                    // `asDouble` reads "version" from each body. A body that is not a
                    // `JsonObject`, or a missing or unreadable version, stops the change.
                    val remoteVersion = BundleMergeHelper.asDouble((remote.body as? JsonObject)?.get("version"))
                    if (remoteVersion != null) {
                        val baseVersion = BundleMergeHelper.asDouble((base.body as? JsonObject)?.get("version"))
                        if (baseVersion != null) {
                            // For remote 3 and base 5 the wanted version is 5.0. Because it equals
                            // its floor, it is written as the Long 5, while 2.5 would stay a
                            // Double.
                            val wantedVersion = maxOf(remoteVersion, baseVersion)
                            val recordObj = record.body as? JsonObject
                            if (recordObj != null) {
                                // The body is deep-copied, so the incoming record's JSON is not
                                // modified. The new envelope copies every other field unchanged.
                                val obj = recordObj.deepCopy()
                                val current = BundleMergeHelper.asDouble(obj.get("version"))
                                // If the record already carries the wanted version, the original
                                // envelope is returned as is.
                                if (current == null || current != wantedVersion) {
                                    val v: Number = if (wantedVersion == floor(wantedVersion)) wantedVersion.toLong() else wantedVersion
                                    obj.add("version", JsonPrimitive(v))
                                    record = SyncEnvelope(record.type, record.key, record.version, record.hlc, record.fieldHashes, record.deleted, obj)
                                }
                            }
                        }
                    }
                }
            }
            record
        }
        17 -> {
            // 告警开关：仅 PREVIEW 阶段写回取消勾选集合并延迟刷新内容
            val checked = p as Boolean
            val act = host as TemplateInstallActivity
            val cfg = act.session
            // Nothing is written without a session, or outside the PREVIEW view mode.
            if (cfg != null && act.viewMode == InstallPhase.PREVIEW) {
                val deselected = cfg.deselected
                val alert = data as CheckedResult
                val selfKey = TemplateInstallActivity.cacheKey(alert)
                // The set holds keys of unchecked alerts, so checking removes the key and
                // unchecking adds it.
                if (checked) deselected.remove(selfKey) else deselected.add(selfKey)
                Log.i("XBAIBOARD", "alert ${alert.ref} ${if (checked) "on" else "off"}")
                // The content refresh is posted on `contentBox` with a 240 ms delay rather than
                // run inline.
                act.contentBox.postDelayed(TemplateInstallAction2(act, 1), 240L)
            }
            // The row views in `extra` are dimmed to 0.5 alpha when unchecked and restored to 1
            // when checked, whatever the phase.
            for (v in (extra as ArrayList<View>)) v.alpha = if (checked) 1f else 0.5f
            Unit
        }
        18 -> {
            val go = p as Boolean
            val key = data as String
            val replica = host as DashboardReplica
            // `data` is the key toggled in the replica's selected set. Adding a key that is
            // already present has no effect.
            if (go) replica.selectedKeys.add(key)
            else replica.selectedKeys.remove(key)
            val tInst = extra as TemplateInstallActivity
            // Selection and summary are rebuilt before `buildContentView`, so the new view
            // reflects them. `restoreState` runs only after the new content view is set.
            tInst.rebuildSelection(); tInst.rebuildSummary()
            tInst.setContentView(tInst.buildContentView())
            tInst.restoreState()
            Unit
        }
        19 -> {
            // 逐条创建告警；配额已满的跳过
            val on = p as Boolean
            val pending = ArrayList<Any?>()
            val act = data as TemplateInstallActivity
            // `host` is the list of picked alerts paired with their rules. `on` becomes the
            // enabled flag of every created alert.
            for ((c, rule) in host as ArrayList<Pair<CheckedResult, JobRule>>) {
                val bid = rule.bundleId
                if (AlertHistoryLoader.isAtInstanceLimit(bid)) {
                    Log.w("XBAIBOARD", "alert ${c.ref}: quota full")
                    continue
                }
                val params = LinkedHashMap<String, String>()
                val raw = rule.raw
                // Each default parameter uses the user's value from `c.params` if it is a non-null
                // string, otherwise the rule's default. Keys not in the defaults are not copied.
                for ((k, ph) in RuleNormalizer.defaultParams(raw)) {
                    val v = c.params[k] as String?
                    params[k] = v ?: ph
                }
                // The level comes from the rule meta's "level", defaulting to "normal". It is then
                // clamped to the package's `maxLevel`, which defaults to "urgent".
                val level = RuleNormalizer.stringOr(RuleNormalizer.metaOf(raw)?.get("level"), "normal")
                val slot = AppHelper.createAlert(
                    act, bid, rule, params,
                    RuleNormalizer.clampLevel(level, RuleNormalizer.stringOr(JobStore.packagePrefs(bid).maxLevel, "urgent")),
                    null, "manage", false, on, null,
                )
                Log.i("XBAIBOARD", "alert created ${c.ref} id=$slot enabled=$on params=$params")
                // Only alerts actually created are recorded and counted. Skipped ones leave
                // `createdKeys` and both counters untouched.
                act.createdKeys.add(TemplateInstallActivity.cacheKey(c))
                pending.add(rule.toRequest())
                if (on) act.enabledCount++ else act.disabledCount++
            }
            val tplTask = extra as TemplateInstallTask
            // If nothing was created, the task runs right away on the current thread. Otherwise
            // `TaskRunnable` kind 21 handles the requests on a new thread, with the task wrapped
            // as `DispatchingAction` kind 9.
            if (pending.isEmpty()) {
                tplTask.invoke()
            } else {
                val others = TaskRunnable(pending, act, DispatchingAction(9, tplTask), 21)
                Thread(others).start()
            }
            Unit
        }
        20 -> buildWishSheet(p)
        21 -> {
            val mirror = p as Set<*>
            val instance = host as JobStore.JobInstance
            // Days are stored as a list of the picked strings. They become null when the selection
            // is empty or equals the set in `data`: {"mon"} against {"mon","tue"} stores ["mon"],
            // while an identical set stores null.
            instance.days = mirror.takeIf { it.isNotEmpty() && it != data as Set<*> }?.mapTo(ArrayList()) { it as String }
            AlertHistoryLoader.saveInstance(instance)
            // The instance is saved first, then `ActivityTask` runs on a new thread.
            Thread(ActivityTask(extra as Activity)).start()
            Unit
        }
        22 -> {
            val label = p as String
            val levels = data as List<String>
            val act = extra as Activity
            // The picked label is mapped back to a level key by comparing it with each
            // "alert.level.<key>" string. No match falls back to "normal".
            val level = levels.firstOrNull { StringResources.get(act, "alert.level.$it") == label } ?: "normal"
            val instance = host as JobStore.JobInstance
            instance.level = level
            AlertHistoryLoader.saveInstance(instance)
            Thread(ActivityTask(act)).start()
            Unit
        }
        23 -> buildAlertRows(p)
        24 -> {
            val en = p as Boolean
            val instance = host as JobStore.JobInstance
            instance.enabled = en
            AlertHistoryLoader.saveInstance(instance)
            val genSw = extra as ToggleSwitchView
            val aa = data as XBAlertsActivity
            // The switch work runs on a background thread, while a second `AlertsRunnable` is
            // posted on the activity handler 120 ms later.
            Thread(AlertsRunnable(genSw, aa)).start()
            aa.handler.postDelayed(AlertsRunnable(aa, 1), 120L)
            Unit
        }
        25 -> {
            val v = p as String
            val aa = data as XBAlertsActivity
            val text = StringResources.get(aa, "alert.maxLevel.sub.$v")
            val valueLabel = host as TextView
            // The value label is updated on every call, but prefs are written only when the chosen
            // max level differs from the stored one.
            valueLabel.text = text
            val key = extra as String
            if (JobStore.packagePrefs(key).maxLevel != v) {
                val prefs = JobStore.packagePrefs(key)
                prefs.maxLevel = v
                JobStore.setPackagePrefs(key, prefs)
                // After a change, `AlertsRunnable` kind 2 runs on a new thread and the list is
                // refreshed.
                Thread(AlertsRunnable(aa, 2)).start()
                aa.refreshList()
            }
            Unit
        }
        else -> {
            // 任务总开关：保存包级偏好，I/O 放后台，尾部刷新延后执行
            val en = p as Boolean
            val prefs = data as JobStore.JobPackagePrefs
            prefs.tasksEnabled = en
            // `host` is the package key the prefs are saved under.
            JobStore.setPackagePrefs(host as String, prefs)
            val xb = extra as XBTasksActivity
            Thread(XBTasksRunnable(xb, 0)).start()
            xb.handler.postDelayed(XBTasksRunnable(xb, 1), 120L)
            Unit
        }
    }

    /**
     * Fills the wish sheet: a 500-character input, four example chips, a collapsed extra-info
     * section, cancel and submit buttons, a hidden "not these" label, and live matching as the
     * text changes. `host` is the activity, `data` an optional prefill, and `extra` the callback
     * handed to `WishSubmitAction`.
     */
    private fun buildWishSheet(arg: Any?): Any {
        val h = arg as FormViewBuilder
        val act = host as Activity
        h.addTitle(StringResources.get(act, "wish.sheet.title"))
        val sub = StringResources.get(act, "wish.sheet.sub")
        val density = h.density
        h.addLabel((4f * density).toInt(), sub).textSize = 13f
        val placeholder = StringResources.get(act, "wish.sheet.ph")
        val input = h.addInput(placeholder, (14f * density).toInt(), 110, true, false)
        input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
        val examples = FlowLayout(act, (8f * density).toInt(), (8f * density).toInt())
        examples.layoutParams = FormViewBuilder.rowParams((10f * density).toInt())
        val dark = h.dark
        // `1 until 5` gives i = 1, 2, 3, 4, so the chips use "wish.example.1" through
        // "wish.example.4".
        for (i in 1 until 5) {
            val example = StringResources.get(act, "wish.example.$i")
            val chip = TextView(act)
            chip.text = example
            chip.textSize = 13f
            chip.gravity = Gravity.CENTER
            chip.setTextColor(Color.parseColor(if (dark) "#F3F4F6" else "#0E1116"))
            chip.setPadding((12f * density).toInt(), (5f * density).toInt(), (12f * density).toInt(), (5f * density).toInt())
            val chipBg = GradientDrawable()
            // The corner radius is truncated to whole pixels before use.
            chipBg.cornerRadius = (16f * density).toInt().toFloat()
            chipBg.setColor(Color.parseColor(if (dark) "#0B0C0E" else "#F5F6F8"))
            chipBg.setStroke((1f * density).toInt(), Color.parseColor(if (dark) "#262A31" else "#E4E7EC"))
            chip.background = chipBg
            // Each chip's click goes through `ClickDispatcher` kind 22 with the input and that
            // chip's text.
            chip.setOnClickListener(ClickDispatcher(22, input, example))
            examples.addView(chip)
        }
        val rootLayout = h.rootLayout
        rootLayout.addView(examples)
        val matches = LinearLayout(act)
        matches.orientation = LinearLayout.VERTICAL
        matches.layoutParams = FormViewBuilder.rowParams(0)
        matches.visibility = View.GONE
        rootLayout.addView(matches)
        // Both holders are created empty before use: `buttons` is passed to `WishSubmitAction`
        // before `addDualButtons` returns its value, and `notTheseRef` is filled once the label is
        // placed.
        val buttons = M4.r_2()
        val notTheseRef = M4.r_2()
        // The expanded flag starts false and is shared with `WishSubmitAction`.
        val expanded = BooleanRef()
        expanded.element = false
        val caret = ImageView(act)
        val caretSize = (14f * density).toInt()
        caret.setImageBitmap(WidgetHelpers.iconBitmap(act, "caret-right", caretSize, Color.parseColor(if (dark) "#8E939B" else "#6B7280")))
        val moreRow = LinearLayout(act)
        moreRow.orientation = LinearLayout.HORIZONTAL
        moreRow.gravity = Gravity.CENTER_VERTICAL
        moreRow.layoutParams = FormViewBuilder.rowParams((16f * density).toInt())
        val moreText = TextView(act)
        moreText.text = StringResources.get(act, "wish.sheet.more")
        moreText.textSize = 14f
        moreText.setTextColor(Color.parseColor(if (dark) "#8E939B" else "#6B7280"))
        moreRow.addView(moreText)
        val caretParams = LinearLayout.LayoutParams((14f * density).toInt(), (14f * density).toInt())
        caretParams.leftMargin = (4f * density).toInt()
        moreRow.addView(caret, caretParams)
        rootLayout.addView(moreRow)
        // 「补充信息」区块：来源、频率、位置，默认折叠
        val sourceBox = LinearLayout(act)
        sourceBox.orientation = LinearLayout.VERTICAL
        sourceBox.layoutParams = FormViewBuilder.rowParams(0)
        sourceBox.visibility = View.GONE
        val sourceLabel = h.addLabel((12f * density).toInt(), StringResources.get(act, "feedback.wish.source"))
        // `addLabel` and `addInput` append to the root layout, so each view is removed again and
        // moved into the collapsible box.
        rootLayout.removeView(sourceLabel)
        sourceBox.addView(sourceLabel)
        val sourceInput = h.addInput(StringResources.get(act, "feedback.wish.sourcePh"), (6f * density).toInt(), 44, false, false)
        rootLayout.removeView(sourceInput)
        sourceBox.addView(sourceInput)
        sourceInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        val frequency = ObjectRef<Any?>()
        val place = ObjectRef<Any?>()
        // The frequency and place chips write the picked value into their own refs through
        // `ValueSetterCallback` kinds 2 and 3. `WishSubmitAction` receives the same refs.
        ThemeSettings.buildSuggestionChips(
            h, act, sourceBox, "feedback.wish.freq", listOf("realtime", "hourly", "daily", "none"),
            "feedback.wish.freq", L4.l_2 { ValueSetterCallback(frequency, 2).invoke(it) },
        )
        ThemeSettings.buildSuggestionChips(
            h, act, sourceBox, "feedback.wish.place", listOf("board", "desktop", "both"),
            "feedback.wish.place", L4.l_2 { ValueSetterCallback(place, 3).invoke(it) },
        )
        rootLayout.addView(sourceBox)
        // The more row's click goes through `ClickDispatcher` kind 23 with the hidden box and the
        // caret.
        moreRow.setOnClickListener(ClickDispatcher(23, sourceBox, caret))
        val submitting = M4.m_2()
        val lastSubmitted = ObjectRef<Any?>()
        // The cancel button has no action. The submit action gets the input, state refs, activity,
        // builder and both extra-info values, and the returned button row is stored in
        // `buttons.a`.
        buttons.a = h.addDualButtons(
            StringResources.get(act, "common.cancel"), StringResources.get(act, "wish.sheet.submit"), (18f * density).toInt(),
            null,
            WishSubmitAction(
                input, submitting, lastSubmitted, expanded, act, h, buttons, sourceInput, frequency, place,
                extra as () -> Unit,
            ),
        )
        val notTheseText = StringResources.get(act, "wish.sheet.notThese")
        val notThese = TextView(h.activity)
        notThese.text = notTheseText
        notThese.textSize = 13f
        notThese.gravity = Gravity.END
        notThese.setTextColor(Color.parseColor(if (dark) "#8E939B" else "#6B7280"))
        notThese.visibility = View.GONE
        // 有按钮行时插到它上方，否则追加到末尾
        val buttonRow = h.lastRow
        val parent = buttonRow?.parent as? ViewGroup
        if (buttonRow != null && parent != null) {
            val topMargin = (buttonRow.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            val index = parent.indexOfChild(buttonRow)
            val params = FormViewBuilder.rowParams(topMargin)
            // The bottom margin cancels the button row's top margin down to an 8dp gap. At density
            // 2 with an 18dp top margin, it is 16 − 36 = −20 px, so the net gap is 16 px.
            params.bottomMargin = (8f * density).toInt() - topMargin
            parent.addView(notThese, index, params)
        } else {
            rootLayout.addView(notThese, FormViewBuilder.rowParams((12f * density).toInt()))
        }
        notTheseRef.a = notThese
        // The submit button's enabled state is set once here, before any text is typed.
        ThemeSettings.updateSubmitEnabled(h, buttons, input, submitting)
        // A main-looper handler is shared by the search runnable, the text watcher and the detach
        // listener.
        val handler = Handler(Looper.getMainLooper())
        val pendingQuery = M4.r_2()
        val lastResults = M4.r_2()
        lastResults.a = y4.s_2.a
        val generation = M4.p_2()
        // The runnable, the watcher and the detach listener all receive the same generation object
        // and handler.
        val search = SearchRunnable(input, pendingQuery, lastResults, generation, act, matches, h, buttons, notTheseRef, handler)
        input.addTextChangedListener(
            SearchTextWatcher2(examples, handler, search, generation, h, buttons, input, submitting, matches, notTheseRef, act),
        )
        rootLayout.addOnAttachStateChangeListener(SearchDetachListener(handler, search, generation))
        // Blank or null prefill is ignored. Otherwise it is cut to 500 characters and set after
        // the watcher is attached, so the prefill goes through the same watcher as typed text.
        val prefill = data as String?
        if (prefill != null && !prefill.isBlank()) {
            input.setText(prefill.take(500))
        }
        return Unit
    }

    /**
     * Lists each candidate as a tappable row with an icon, the rule title in the language from
     * `extra`, and the app label. Rows after the first are separated by inset dividers. `host` is
     * the alerts activity and `data` the candidate list.
     */
    private fun buildAlertRows(arg: Any?): Any {
        val h = arg as FormViewBuilder
        val act = host as XBAlertsActivity
        h.addTitle(StringResources.get(act, "alert.add"))
        FormViewBuilder.createLabel(h, StringResources.get(act, "alert.pickRule"))
        var index = 0
        for (rule in data as ArrayList<Candidate>) {
            val app = BundleRepo.findBundle(rule.bundleKey)
            val bundleId = rule.bundleKey
            // If no bundle is found for the key, the key itself is shown as the label.
            val appLabel = if (app != null) AppLabelResolver.resolveLabel(app, act) else bundleId
            val rootLayout = h.rootLayout
            val dark = h.dark
            // A divider goes before every row but the first. Its 46dp inset equals the 36dp icon
            // plus its 10dp right margin, so it starts under the text.
            if (index > 0) {
                val divider = View(act)
                divider.setBackgroundColor(Color.parseColor(if (dark) "#262A31" else "#E4E7EC"))
                val dividerParams = LinearLayout.LayoutParams(act.matchWidth, 1)
                dividerParams.leftMargin = (46f * act.density).toInt()
                divider.layoutParams = dividerParams
                rootLayout.addView(divider)
            }
            val row = LinearLayout(act)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(0, (10f * act.density).toInt(), 0, (10f * act.density).toInt())
            // Only the first row gets a 10dp top margin that separates it from the picker label.
            row.layoutParams = FormViewBuilder.rowParams(if (index == 0) (10f * act.density).toInt() else 0)
            val icon = ImageView(act)
            // Without a bundle, a placeholder is rendered from the key and label at the same 36dp
            // size.
            val bitmap = if (app != null) {
                AppIconRenderer.loadLogo(act, app, (36f * act.density).toInt())
            } else {
                AppIconRenderer.renderPlaceholder(bundleId, (36f * act.density).toInt(), appLabel)
            }
            icon.setImageBitmap(bitmap)
            val iconBg = GradientDrawable()
            iconBg.cornerRadius = (10f * act.density).toInt().toFloat()
            icon.background = iconBg
            // Clipping to the rounded background's outline gives the icon rounded corners.
            icon.clipToOutline = true
            val iconParams = LinearLayout.LayoutParams((36f * act.density).toInt(), (36f * act.density).toInt())
            iconParams.rightMargin = (10f * act.density).toInt()
            icon.layoutParams = iconParams
            row.addView(icon)
            val texts = LinearLayout(act)
            texts.orientation = LinearLayout.VERTICAL
            // Zero width with weight 1 lets the text column take all the space between the icon
            // and the arrow.
            texts.layoutParams = LinearLayout.LayoutParams(0, act.wrapHeight, 1f)
            val title = TextView(act)
            title.text = rule.rule.titleFor(extra as String)
            title.textSize = 15f
            title.setTextColor(Color.parseColor(if (dark) "#F3F4F6" else "#0E1116"))
            title.maxLines = 1
            title.ellipsize = TextUtils.TruncateAt.END
            texts.addView(title)
            val subtitle = TextView(act)
            subtitle.text = appLabel
            subtitle.textSize = 12f
            subtitle.setTextColor(Color.parseColor(if (dark) "#8E939B" else "#6B7280"))
            subtitle.maxLines = 1
            subtitle.ellipsize = TextUtils.TruncateAt.END
            texts.addView(subtitle)
            row.addView(texts)
            // 水平翻转的左箭头作为行尾指示
            val arrow = ImageView(act)
            val arrowContext = arrow.context
            val arrowSize = (16f * act.density).toInt()
            arrow.setImageBitmap(WidgetHelpers.iconBitmap(arrowContext, "caret-left", arrowSize, Color.parseColor(if (dark) "#8E939B" else "#6B7280")))
            // Mirroring horizontally makes the "caret-left" icon point right.
            arrow.scaleX = -1f
            val arrowParams = LinearLayout.LayoutParams((16f * act.density).toInt(), (16f * act.density).toInt())
            arrowParams.leftMargin = (8f * act.density).toInt()
            arrow.layoutParams = arrowParams
            row.addView(arrow)
            // Tapping a row runs `ClickAction` kind 11 with the builder, the activity and that
            // candidate.
            row.setOnClickListener(ClickAction(h, act, rule, 11))
            rootLayout.addView(row)
            index++
        }
        return Unit
    }
}
