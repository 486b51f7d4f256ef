/*
 * Installs a template's bundles: an optional replica check, each queued bundle in turn on the IO
 * dispatcher, then row install and template placement, then the notification step before
 * onTemplateDone. Per-bundle results live in itemStates, which drives the status badges, the
 * footer, the isNewBoard flag and the choice of alert candidates. A failure in the replica check
 * or in placement switches viewMode to PARTIAL, shows a toast and stops. When alert rules exist
 * and notifications are off, a bottom sheet built here explains the request, and on that path this
 * function returns without calling onTemplateDone.
 */
package cn.dalvovel.xbundleapp

import android.app.NotificationManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.animation.AccelerateInterpolator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * View updates happen between withContext(IO) blocks, so the caller's context must allow touching
 * views.
 */
internal suspend fun TemplateInstallActivity.runInstallQueue(queue: ArrayList<String>) {
    val done = ItemStatus.DONE
    val failed = ItemStatus.FAILED
    val ok = ArrayList<String>()
    // A replica is checked against the server and its progress draft written first
    // (DashboardReplicaInstaller); a failed check leaves the screen in PARTIAL mode.
    ReplicaManager.currentDashboard?.let { replica ->
        if (runCatching { withContext(Dispatchers.IO) { DashboardReplicaInstaller(replica, this@runInstallQueue, null).j(Unit) } }.isFailure) {
            viewMode = InstallPhase.PARTIAL
            renderFooter()
            Toaster.showMessageDefault(this, StringResources.getString(this, "dash.replica.targetChanged"), null, 12)
            return
        }
    }
    // Names are installed one at a time. Each shows RUNNING, then DONE or FAILED. A failed name
    // does not stop the ones after it.
    for (name in queue) {
        itemStates[name] = ItemStatus.RUNNING
        refreshStatusBadge(name)
        renderFooter()
        val good = withContext(Dispatchers.IO) { TemplateInstallTask2(this@runInstallQueue, name, null).j(Unit) as Boolean }
        itemStates[name] = if (good) done else failed
        if (good) ok.add(name)
        refreshStatusBadge(name)
        renderFooter()
    }
    // Only the names that succeeded are reported, once, after the whole queue.
    if (ok.isNotEmpty()) BundleInstaller.onBundlesChanged(this, ok)
    // Without a current dashboard the rows have to be installed first; stop unless that succeeds.
    if (hasPreview() && ReplicaManager.currentDashboard == null && !installRows()) return
    // A placement exception ends the run the same way a failed replica check does, with
    // refreshMeta added so the screen reflects the partial state.
    try { applyTemplatePlacement() } catch (e: Exception) {
        viewMode = InstallPhase.PARTIAL
        refreshMeta()
        renderFooter()
        Toaster.showMessageDefault(this, StringResources.getString(this, "dash.replica.targetChanged"), null, 12)
        return
    }
    // True when a planned bundle failed, or when a current dashboard still lacks some template items.
    val isNewBoard = plan.install.any { itemStates[it] == failed } ||
        (ReplicaManager.currentDashboard != null && activeSuspects.size < tpl.items.size)
    if (hasTemplateInfo()) {
        val continueChain: () -> Unit = { onTemplateDone(isNewBoard) }
        // Template sources that are installed now (already present or installed by this run).
        val wsSet = tpl.sources.filter { name ->
            val st = itemStates[name]
            st == ItemStatus.ALREADY || st == done
        }.toSet()
        val candidates = ArrayList<Pair<CheckedResult, JobRule>>()
        // An accepted op must pass isAllowed, must not be collapsed under its cacheKey, and must
        // map to a bundle installed now.
        for (op in accepted) {
            if (!isAllowed(op)) continue
            if (TemplateInstallActivity.cacheKey(op) in collapsedKeys) continue
            val ref = op.ref
            val ws = getBundleName(ref) ?: continue
            if (ws !in wsSet) continue
            // Only rules that declare an "alert" section are collected.
            val job = (getBundleInfo(ref)?.get("job") as? String) ?: ref.substringAfterLast('.')
            val rule = BundleRepo.findRule(ws, job)
            val alert = rule?.raw?.get("alert") as? Map<*, *>
            if (rule == null || alert == null) {
                Log.w("XBAIBOARD", "alert $ref: rule $ws/$job not in installed bundle")
                continue
            }
            candidates.add(op to rule)
        }
        // With no candidates the chain goes on at once, and notifications are never checked.
        if (candidates.isEmpty()) {
            continueChain()
        } else {
            // Every candidate is recorded with the same granted flag before the chain continues.
            val notifyCandidates: (Boolean) -> Unit = { granted ->
                for ((op, rule) in candidates) alertKeys.add(PendingKey(op, rule, granted))
                continueChain()
            }
            val notifManager = getSystemService(NotificationManager::class.java)
            // A failing query counts as enabled.
            val notifEnabled = if (notifManager == null) false
                else runCatching { notifManager.areNotificationsEnabled() }.getOrDefault(true)
            if (notifEnabled) {
                notifyCandidates(true)
            } else {
                // A cachedPreviewFlag that is set is used as the answer, and no sheet is shown.
                cachedPreviewFlag?.let { notifyCandidates(it) } ?: run {
                    // Explain the notification request in a bottom sheet before going on.
                    val sheet: (Boolean) -> Unit = { notifyCandidates(it) }
                    val cardHost = cardView.parent as? FrameLayout
                    // If the card's parent is not a FrameLayout the sheet cannot be hosted, so
                    // candidates are recorded as not granted.
                    if (cardHost == null) {
                        sheet(false)
                    } else {
                        // On this path notifyCandidates is not called here; the callback is kept
                        // in boardSpec, and the sheet's buttons call onNotifExplainerContinue or
                        // onNotifExplainerSkip.
                        boardSpec = sheet
                        Log.i("XBAIBOARD", "notif explainer shown")
                        // Slide the install card out of sight while the sheet is shown.
                        cardView.animate().translationY(cardView.height.toFloat()).setDuration(200)
                            .setInterpolator(AccelerateInterpolator(1.2f)).start()
                        // Bottom padding leaves room for the navigation bar.
                        val navResId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                        // getIdentifier returns 0 when the resource does not exist, so the inset
                        // is then 0.
                        val navInset = if (navResId > 0) resources.getDimensionPixelSize(navResId) else 0
                        val box = LinearLayout(this).apply {
                            orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL
                            isClickable = true
                            setPadding(dpToPx(24), dpToPx(28), dpToPx(24), dpToPx(20) + navInset); val bg = GradientDrawable().apply {
                                setColor(ThemeColors.cardColor(isDarkTheme))
                                // cornerRadii takes x/y pairs for top-left, top-right,
                                // bottom-right and bottom-left, so only the top corners are
                                // rounded.
                                val r = dpToPx(20).toFloat(); cornerRadii = floatArrayOf(r,r,r,r,0f,0f,0f,0f)
                            }
                            background = bg
                        }
                        val iconWrap = FrameLayout(this).apply {
                            val bg = GradientDrawable().apply {
                                cornerRadius = dpToPx(16).toFloat()
                                setColor(Color.parseColor(if (isDarkTheme) "#296FE8BE" else "#1F128F66"))
                            }
                            background = bg
                            val ico = ImageView(this@runInstallQueue).apply {
                                setImageResource(R.drawable.ic_header_notify)
                                imageTintList = ColorStateList.valueOf(ThemeColors.accentColor(isDarkTheme))
                            }
                            addView(ico, FrameLayout.LayoutParams(dpToPx(26), dpToPx(26), Gravity.CENTER))
                        }
                        // A 52dp tile with the 26dp icon centred inside it.
                        box.addView(iconWrap, LinearLayout.LayoutParams(dpToPx(52), dpToPx(52)))
                        box.addView(TextView(this).apply {
                            text = StringResources.getString(this@runInstallQueue, "aiBoard.notif.title")
                            textSize = 19f; typeface = Typeface.DEFAULT_BOLD; gravity = Gravity.CENTER
                            setTextColor(ThemeColors.titleColor(isDarkTheme))
                        }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(14) })
                        box.addView(TextView(this).apply {
                            text = StringResources.getString(this@runInstallQueue, "aiBoard.notif.body"); textSize = 13.5f; gravity = Gravity.CENTER
                            setTextColor(ThemeColors.bodyColor(isDarkTheme))
                            lineHeight = dpToPx(20)
                        }, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dpToPx(8) })
                        box.addView(createButton(StringResources.getString(this, "aiBoard.notif.continue"), View.OnClickListener {
                            onNotifExplainerContinue()
                        }), LinearLayout.LayoutParams(-1, dpToPx(50)).apply { topMargin = dpToPx(22) })
                        box.addView(TextView(this).apply {
                            text = StringResources.getString(this@runInstallQueue, "aiBoard.notif.skip"); textSize = 15f; gravity = Gravity.CENTER
                            setTextColor(ThemeColors.bodyColor(isDarkTheme))
                            isClickable = true
                            setOnClickListener(View.OnClickListener { onNotifExplainerSkip() })
                        }, LinearLayout.LayoutParams(-1, dpToPx(44)).apply { topMargin = dpToPx(4) })
                        cardsLayout = box
                        // The width is capped at 440dp. At density 3 on a 1080px screen the cap is
                        // 1320px, so the width is 1080; at density 2 on a 2560px screen it is 880.
                        val winW = resources.displayMetrics.widthPixels
                        val maxW = dpToPx(440)
                        val lp = FrameLayout.LayoutParams(
                            if (winW > maxW) maxW else winW, FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
                        cardHost.addView(box, lp)
                        // Start invisible and animate in once the sheet has been measured.
                        box.visibility = View.INVISIBLE
                        // post runs after layout, so height is measured. The sheet starts one full
                        // height below its place and slides up over 320ms. It becomes VISIBLE only
                        // when the animation starts, so it never flashes in its final position.
                        box.post { box.translationY = box.height.toFloat(); box.animate().translationY(0f).setDuration(320).withStartAction {
                            box.visibility = View.VISIBLE
                        }.start() }
                    }
                }
            }
        }
    } else {
        // Without template info there is no alert or notification step, and the chain ends
        // directly.
        onTemplateDone(isNewBoard)
    }
}
