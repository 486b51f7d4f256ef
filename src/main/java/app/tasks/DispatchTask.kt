/*
 * Runs one of many small callbacks, chosen by an integer kind, as a single Runnable. The
 * constructor fixes the kind and two untyped slots, and run() casts them to the types that branch
 * expects. The branches cover WorkManager listener and future plumbing, building and updating a
 * status overlay, a blocking version check, starting a dashboard drag, link routing, picker and
 * toast launches, and QR login results. The caller must pair each kind with matching objects, or
 * run() throws ClassCastException. Any kind not matched by 0 to 28, such as 29 or a negative
 * value, falls to the else branch for QR login results.
 */
package app.tasks

import app.action.IdleState as LoadingState
import android.view.Gravity
import app.action.StatusOverlay
import androidx.work.impl.constraints.ConstraintListener
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Future
import androidx.work.impl.ExecutionListener
import app.host.CallbackRef
import app.host.HostRef
import app.host.PendingCallback
import kotlin.jvm.internal.Ref
import androidx.work.ListenableWorker
import app.action.State as StatusState
import app.style.PickerHelper
import androidx.work.impl.StartStopToken
import androidx.work.impl.constraints.trackers.ConstraintTracker
import app.ui.MultiCallback
import androidx.work.impl.model.WorkGenerationalId
import results.ApiResult
import androidx.work.impl.WorkLauncher
import java.util.concurrent.CancellationException
import cn.dalvovel.xbundleapp.AppHelper
import cn.dalvovel.xbundleapp.AuthResult
import cn.dalvovel.xbundleapp.BundleUpdater
import cn.dalvovel.xbundleapp.DashBoardController
import cn.dalvovel.xbundleapp.DashboardBoardStrip
import cn.dalvovel.xbundleapp.CanvasPanelHolder
import cn.dalvovel.xbundleapp.DelayedQrLoginTask
import cn.dalvovel.xbundleapp.DragController
import cn.dalvovel.xbundleapp.ExpandableBoard
import cn.dalvovel.xbundleapp.ExternalNavigator
import cn.dalvovel.xbundleapp.AppLabelResolver
import cn.dalvovel.xbundleapp.HapticType
import cn.dalvovel.xbundleapp.InstallActivity
import cn.dalvovel.xbundleapp.DashItem
import cn.dalvovel.xbundleapp.LengthCheck
import cn.dalvovel.xbundleapp.LoginSessionsAction
import cn.dalvovel.xbundleapp.MainActivity
import cn.dalvovel.xbundleapp.MessageLevel
import cn.dalvovel.xbundleapp.Move
import cn.dalvovel.xbundleapp.NameStatusMapper
import cn.dalvovel.xbundleapp.PageActivity
import cn.dalvovel.xbundleapp.QrLoginActivity
import cn.dalvovel.xbundleapp.QrLoginState
import cn.dalvovel.xbundleapp.HomeNavigator
import cn.dalvovel.xbundleapp.ScaledOutlineProvider
import cn.dalvovel.xbundleapp.SentinelKind
import cn.dalvovel.xbundleapp.StringResources
import cn.dalvovel.xbundleapp.Toaster
import cn.dalvovel.xbundleapp.UpdateCheckRunnable
import cn.dalvovel.xbundleapp.UpdateHelper
import cn.dalvovel.xbundleapp.VersionInfo
import cn.dalvovel.xbundleapp.WidgetActivity
import cn.dalvovel.xbundleapp.XBridgeWebHost

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.utils.futures.SettableFuture

import android.app.job.JobService

import org.json.JSONArray
import org.json.JSONObject

import java.net.HttpURLConnection
import java.net.URL

import kotlin.math.roundToInt

/**
 * Holds no state beyond its three constructor values, so running the same instance twice repeats
 * the same branch with the same objects.
 */
internal class DispatchTask(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
) : Runnable {

    /**
     * Generic casts such as List<ExecutionListener> are unchecked, so a wrong element type fails
     * only when an element is used, not at the cast itself.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val target = target as List<ExecutionListener>
                val subscriber = argument as WorkGenerationalId
                // Holds the list's monitor while iterating, so code that changes the list under
                // the same lock cannot run in the middle of the loop.
                synchronized(target) {
                    for (listener in target) {
                        // Every listener gets the same id and false as the reschedule flag.
                        listener.onExecuted(subscriber, false)
                    }
                }
            }
            1 -> {
                val target = target as ListenableFuture<*>
                val subscriber = argument as Future<*>
                // Only a target that is still pending causes the cancel, and true lets the
                // cancelled task's thread be interrupted; a finished target leaves the argument
                // future alone.
                if (!target.isDone) {
                    subscriber.cancel(true)
                }
            }
            2 -> {
                val target = target as WorkLauncher
                val subscriber = argument as StartStopToken
                target.stopWork(subscriber, 3)
            }
            3 -> {
                val pickerHelper = target as PickerHelper
                val typeface = argument as Typeface
                pickerHelper.onTypeface(typeface)
            }
            4 -> {
                val target = target as List<ConstraintListener<Any?>>
                val subscriber = argument as ConstraintTracker<Any?>
                for (obj in target) {
                    // The tracker's state is read again for each listener, so each one gets the
                    // value current at its own call.
                    obj.onConstraintChanged(subscriber.state)
                }
            }
            5 -> {
                val (future, delegate) = target as Pair<ListenableFuture<*>, ListenableWorker>
                val subscriber = argument as SettableFuture<ListenableWorker.Result>
                // startWork runs only when the first future has finished, and its future is
                // chained into the settable result; otherwise the result is cancelled and the
                // delegate never starts.
                if (future.isDone) {
                    subscriber.setFuture(delegate.startWork())
                } else {
                    subscriber.cancel(true)
                }
            }
            6 -> {
                val (worker, result) = target as Pair<ListenableWorker, SettableFuture<ListenableWorker.Result>>
                val subscriber = argument as ListenableFuture<ListenableWorker.Result>
                // Under the worker's lock, a worker already stopped gets a CancellationException.
                // Otherwise its result follows the subscriber's future.
                synchronized(worker) {
                    if (worker.isStopped) {
                        result.setException(CancellationException("worker stopped"))
                    } else {
                        result.setFuture(subscriber)
                    }
                }
            }
            7 -> {
                val target = target as JobService
                val jobParameters = argument as JobParameters
                // false tells the JobService that this job should not be rescheduled.
                target.jobFinished(jobParameters, false)
            }
            8 -> {
                val target = target as StatusOverlay
                // A pending hide is removed first, so a hide scheduled earlier cannot take down
                // the overlay being shown now.
                val runnable = target.hideTask
                if (runnable != null) {
                    target.handler.removeCallbacks(runnable)
                }
                target.hideTask = null
                // With no container the build is skipped, but the state update below still runs.
                val currentFrame = target.containerProvider.get() as FrameLayout?
                // Build the overlay only when the container changed or the old overlay is detached
                if (currentFrame != null && (target.container != currentFrame || target.overlayView?.parent == null)) {
                    // Moving to a new container hides the overlay on the old one before the views
                    // are rebuilt.
                    if (target.container != currentFrame) {
                        target.hide(false)
                    }
                    // Old view references are dropped before new ones are stored, so no field
                    // points into a detached tree.
                    target.clearViews()
                    target.container = currentFrame
                    val context = currentFrame.context
                    val frameLayout = FrameLayout(context).apply {
                        // -1 is MATCH_PARENT, so the dimmed backdrop covers the whole container.
                        layoutParams = FrameLayout.LayoutParams(-1, -1)
                        // 76.5 rounds to 77 out of 255 for the black backdrop's alpha.
                        setBackgroundColor(Color.argb(76.5f.roundToInt(), 0, 0, 0))
                        alpha = 0f
                        // A clickable, focusable backdrop takes the touches itself, so views
                        // beneath the overlay do not react while it is up.
                        isClickable = true
                        isFocusable = true
                    }
                    val linearLayout = LinearLayout(context).apply {
                        // 1 is VERTICAL. The same codes recur below.
                        orientation = 1
                        gravity = Gravity.CENTER
                        minimumHeight = StatusOverlay.dpToPx(context, 120)
                        setPadding(
                            StatusOverlay.dpToPx(context, 15),
                            StatusOverlay.dpToPx(context, 15),
                            StatusOverlay.dpToPx(context, 15),
                            StatusOverlay.dpToPx(context, 15)
                        )
                        // 140 dp wide, -2 (WRAP_CONTENT) high, and 17 is Gravity.CENTER, which
                        // centres the card in the backdrop.
                        layoutParams = FrameLayout.LayoutParams(
                            StatusOverlay.dpToPx(context, 140),
                            -2,
                            17
                        )
                        background = GradientDrawable().apply {
                            cornerRadius = StatusOverlay.dpToPxFloat(context, 15f)
                            setColor(Color.argb(235, 255, 255, 255))
                        }
                        elevation = StatusOverlay.dpToPxFloat(context, 10f)
                    }
                    val progressBar = ProgressBar(context).apply {
                        isIndeterminate = true
                    }
                    // Progress track 100 dp by 4 dp; the fill inside it is sized against this
                    // track.
                    val frameLayout2 = FrameLayout(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            StatusOverlay.dpToPx(context, 100),
                            StatusOverlay.dpToPx(context, 4)
                        )
                        background = GradientDrawable().apply {
                            cornerRadius = StatusOverlay.dpToPxFloat(context, 2f)
                            setColor(Color.parseColor("#1F3C3C43"))
                        }
                    }
                    val view = View(context).apply {
                        // The fill starts at zero width and full track height, so no progress
                        // shows until its width is changed.
                        layoutParams = FrameLayout.LayoutParams(0, -1)
                        background = GradientDrawable().apply {
                            cornerRadius = StatusOverlay.dpToPxFloat(context, 2f)
                            setColor(Color.parseColor("#0A84FF"))
                        }
                    }
                    frameLayout2.addView(view)
                    val textView = TextView(context).apply {
                        setTextColor(Color.parseColor("#1F1F1F"))
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        typeface = Typeface.DEFAULT_BOLD
                        // Text starts at 0% so the label is not empty when the progress group is
                        // first shown.
                        text = "0%"
                        gravity = Gravity.CENTER
                    }
                    val linearLayout2 = LinearLayout(context).apply {
                        orientation = 1
                        gravity = Gravity.CENTER
                        // Only the spinner is visible at first; the progress and result
                        // groups start hidden.
                        visibility = View.GONE
                        addView(frameLayout2)
                        addView(textView, LinearLayout.LayoutParams(-2, -2).apply {
                            topMargin = StatusOverlay.dpToPx(context, 12)
                        })
                    }
                    // Title badge: white (-1) 24 sp bold text on an oval, since shape 1 is
                    // GradientDrawable.OVAL, and it becomes a circle in the 40 dp square it is
                    // given below.
                    val view2 = TextView(context).apply {
                        gravity = Gravity.CENTER
                        setTextColor(-1)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                        typeface = Typeface.DEFAULT_BOLD
                        background = GradientDrawable().apply {
                            shape = 1
                            setColor(Color.parseColor("#34C759"))
                        }
                    }
                    val textView2 = TextView(context).apply {
                        gravity = Gravity.CENTER
                        setTextColor(Color.parseColor("#1F1F1F"))
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        typeface = Typeface.DEFAULT_BOLD
                        maxLines = 2
                        visibility = View.GONE
                    }
                    val linearLayout3 = LinearLayout(context).apply {
                        orientation = 1
                        gravity = Gravity.CENTER
                        visibility = View.GONE
                        addView(view2, LinearLayout.LayoutParams(
                            StatusOverlay.dpToPx(context, 40),
                            StatusOverlay.dpToPx(context, 40)
                        ))
                        addView(textView2, LinearLayout.LayoutParams(-2, -2).apply {
                            topMargin = StatusOverlay.dpToPx(context, 10)
                        })
                    }
                    // Child order inside the card: spinner, then progress group, then message
                    // group.
                    linearLayout.addView(progressBar)
                    linearLayout.addView(linearLayout2, LinearLayout.LayoutParams(-2, -2))
                    linearLayout.addView(linearLayout3, LinearLayout.LayoutParams(-2, -2))
                    frameLayout.addView(linearLayout)
                    currentFrame.addView(frameLayout)
                    // Fades the backdrop in from the alpha 0 set above over 200 ms.
                    frameLayout.animate().alpha(1f).setDuration(200L).start()
                    // The new views are stored on the overlay so later updates can change them
                    // without rebuilding.
                    target.overlayView = frameLayout
                    target.spinner = progressBar
                    target.progressLayout = linearLayout2
                    target.progressTrack = frameLayout2
                    target.progressFill = view
                    target.progressText = textView
                    target.messageLayout = linearLayout3
                    target.titleText = view2
                    target.detailText = textView2
                }
                val argument = argument as StatusState
                // A second loading state while a loading state is already shown returns early. For
                // example, two loading posts in a row leave the state untouched the second time,
                // though the pending hide is still cancelled and a changed container is still
                // rebuilt.
                if (target.shown && target.state is LoadingState && argument is LoadingState) {
                    return
                } else {
                    // showState runs before state and shown are stored, so it still sees the
                    // previous values while it works.
                    target.showState(argument)
                    target.state = argument
                    target.shown = true
                }
            }
            9 -> {
                // Removes the overlay frame only when its parent is a FrameLayout, then drops the
                // overlay's view references either way.
                val frame = target as FrameLayout
                (frame.parent as? FrameLayout)?.removeView(frame)
                (argument as StatusOverlay).clearViews()
            }
            10 -> {
                val target = target as HostRef
                val subscriber = argument as CallbackRef
                // Wraps the callback and host together and posts them to the host's dispatcher
                // instead of calling directly.
                val dispatch = PendingCallback(subscriber, target)
                target.dispatcher.post(dispatch)
            }
            11 -> {
                var versionInfo: VersionInfo? = null
                try {
                    // Blocking network call on whatever thread runs this task; on the main thread
                    // Android raises NetworkOnMainThreadException, which the catch below swallows.
                    val url = URL("${BundleUpdater.baseUrl()}/app-version?platform=android")
                    val connection = url.openConnection() as HttpURLConnection
                    // Gives up after 5 s to connect or 8 s to read, and either timeout lands in
                    // the catch.
                    connection.connectTimeout = 5000
                    connection.readTimeout = 8000
                    val body = try {
                        // Only status 200 reads a body, and any other status leaves it null so
                        // nothing is shown.
                        if (connection.responseCode == 200) {
                            connection.inputStream.bufferedReader(Charsets.UTF_8).readText()
                        } else null
                    } finally {
                        // The finally disconnects even when reading the stream throws.
                        connection.disconnect()
                    }
                    if (body != null) {
                        // The parsed body is read as a map of field names, and each field below is
                        // cast safely, so a wrong type becomes null rather than an error.
                        val obj = UpdateHelper.helper.fromJson(body, Map::class.java) as Map<String, Any?>
                        val latest = obj["latest"] as? String
                        val minSupported = obj["minSupported"] as? String
                        val url2 = obj["url"] as? String
                        // latest, minSupported and url must all be strings; notes is optional and
                        // defaults to "". A body missing url gives no VersionInfo and no prompt.
                        if (latest != null && minSupported != null && url2 != null) {
                            versionInfo = VersionInfo(latest, minSupported, url2, obj["notes"] as? String ?: "")
                        }
                    }
                } catch (ignored: Exception) {
                }
                // Any exception (connection, parse or cast) leaves versionInfo null, so failures
                // end silently.
                if (versionInfo != null) {
                    val prefs = argument as SharedPreferences
                    val runnable = target as Activity
                    // The prompt is built on the UI thread, and the activity and prefs are cast
                    // only after a valid response arrived.
                    runnable.runOnUiThread(UpdateCheckRunnable(runnable, prefs, versionInfo, 0))
                }
            }
            12 -> {
                val stringRef = argument as Ref.ObjectRef<*>
                val target = target as NameStatusMapper
                // Passes the ref's element as it is at run time, not as it was when the task was
                // created.
                target.invoke(stringRef.element)
            }
            13 -> {
                val target = target as MultiCallback
                val subscriber = argument as LengthCheck
                target.invoke(subscriber)
            }
            14 -> {
                val target = target as NameStatusMapper
                val subscriber = argument as AuthResult
                target.invoke(subscriber)
            }
            15 -> {
                val target = target as Context
                val argument = argument as List<String>
                // setup and registerAll are each wrapped, so a failure in setup still lets
                // registration run; refresh is not wrapped, so its exception leaves run().
                kotlin.runCatching {
                    AppHelper.setup(target.applicationContext)
                }
                kotlin.runCatching {
                    AppHelper.registerAll(target.applicationContext, argument)
                }
                // All three calls use the application context, which does not hold the passed
                // context alive.
                AppHelper.refresh(target.applicationContext)
            }
            16 -> {
                val target = target as ExpandableBoard
                val subscriber = argument as View
                // The view is hidden only when the board asks for it; otherwise it keeps its
                // visibility.
                if (target.hideOnEnd) {
                    subscriber.visibility = View.GONE
                }
            }
            17 -> {
                val target = target as DashboardBoardStrip
                val isComposeBar = target.composeShown
                val composeBar = target.composeBar
                val argument = argument as LinearLayout
                // Hides a bar when its identity disagrees with the flag. With composeShown true,
                // the compose bar stays visible (true != true is false) and any other bar becomes
                // INVISIBLE (true != false).
                if (isComposeBar != (argument === composeBar)) {
                    argument.visibility = View.INVISIBLE
                }
            }
            18 -> {
                val target = target as CanvasPanelHolder
                val argument = argument as LinearLayout
                // Without a status model the panel is removed from layout, yet alpha is reset to 1
                // in both cases.
                if (target.statusModel == null) {
                    argument.visibility = View.GONE
                }
                argument.alpha = 1f
            }
            19 -> {
                val target = target as DragController
                // The long press has fired, so its task reference is cleared before any early
                // return.
                target.longPressTask = null
                val host = target.host
                // No drag starts unless the host both allows dragging and is in edit mode.
                if (!host.canDrag() || !host.editing) {
                    return
                }
                val recyclerView = host.rv
                val argument = argument as View
                val viewHolder = recyclerView?.getChildViewHolder(argument)
                // A view with no holder maps to -1, and getOrNull(-1) is null, so the drag
                // returns.
                val bindingAdapterPosition = viewHolder?.bindingAdapterPosition ?: -1
                val item = host.items.getOrNull(bindingAdapterPosition) as DashItem? ?: return
                // Only cards held by a CanvasPanelHolder can be dragged; other holders end the
                // drag here.
                val viewHolder2 = recyclerView?.getChildViewHolder(argument) as? CanvasPanelHolder ?: return
                // The board's items are placed at their stored cells to find the item's slot. If it is not placed,
                // the drag is aborted.
                val placements = host.fixedItems()
                target.items = placements
                val placedItem = placements.firstOrNull { it.id == item.key } ?: return
                target.draggedId = item.key
                target.columnCount = placedItem.size
                val position = placedItem.pos
                target.originPos = position
                target.hoverPos = position
                // The pending action starts as a move to the origin cell, so releasing without
                // moving targets the same place.
                target.pendingAction = Move(position)
                val animation = viewHolder2.slideAnimator
                if (animation != null) {
                    // A running slide animation is cancelled so it cannot move the card while it
                    // is being dragged.
                    animation.cancel()
                }
                viewHolder2.slideAnimator = null
                val cardRoot = viewHolder2.rootLayout
                // Rotation is reset before the snapshot, so the floating copy is drawn upright.
                cardRoot.rotation = 0f
                // Snapshot the card so a floating copy can follow the finger
                val createBitmap = Bitmap.createBitmap(
                    if (cardRoot.width < 1) 1 else cardRoot.width,
                    if (cardRoot.height < 1) 1 else cardRoot.height,
                    Bitmap.Config.ARGB_8888
                )
                // Each bitmap side was clamped to at least 1 because Bitmap.createBitmap rejects
                // zero sizes, which a card not yet laid out would have.
                cardRoot.draw(Canvas(createBitmap))
                // The finger's offset inside the card keeps the copy from jumping. For example,
                // downX 130 with left 100 gives a grab offset of 30.
                target.grabOffsetX = target.downX - argument.left
                target.grabOffsetY = target.downY - argument.top
                val host_group = host.root as FrameLayout
                val imageView = ImageView(host.activity).apply {
                    setImageBitmap(createBitmap)
                    layoutParams = FrameLayout.LayoutParams(argument.width, argument.height)
                    // 16 dp of elevation, scaled by the host density, lifts the copy above the
                    // board.
                    elevation = 16 * host.density
                    clipToOutline = true
                    outlineProvider = ScaledOutlineProvider(host, 1)
                    // The copy is enlarged by 4% while keeping its outline through the outline
                    // provider.
                    scaleX = 1.04f
                    scaleY = 1.04f
                    val recyclerView3 = host.rv
                    // Card offsets are relative to the RecyclerView, so its left and top are
                    // added; for example, rv.left 20 and card left 100 place the copy at x 120.
                    x = recyclerView3.left + argument.left.toFloat()
                    val recyclerView4 = host.rv
                    y = recyclerView4.top + argument.top.toFloat()
                }
                target.dragView = imageView
                host_group.addView(imageView)
                // The original card is made invisible but keeps its space, so only the floating
                // copy shows.
                cardRoot.alpha = 0f
                val recyclerView5 = host.rv
                // Parents stop intercepting touch events, so a scrolling parent cannot take over
                // the gesture mid-drag.
                recyclerView5.parent?.requestDisallowInterceptTouchEvent(true)
                AppLabelResolver.performHaptic(HapticType.SELECTION)
                // Posting the auto-scroll task starts its loop on the drag handler.
                target.handler.post(target.autoScrollTask)
                host.rv.invalidate()
            }
            20 -> {
                val target = target as DashBoardController
                val argument = argument as CanvasPanelHolder
                DashBoardController.bindCard(target, argument)
            }
            21 -> {
                val target = target as String
                // SECOND means an in-app route. Anything else opens externally; the page's flow
                // host (a PageSession) keeps its last tapped link as the user activation.
                val isRoute = ExternalNavigator.classify(target) == SentinelKind.SECOND
                val argument = argument as XBridgeWebHost
                // Routes go through the in-app navigator with the host's bundle name; other links
                // pass the bridge's current value to the external navigator.
                if (isRoute) {
                    HomeNavigator.handleUrl(argument.activity, target, argument.bundleName)
                } else {
                    val activity = argument.activity
                    val current = argument.bridge.value
                    ExternalNavigator.navigate(activity, target, argument.bundleName, current)
                }
            }
            22 -> {
                // In this kind the slots are reversed: the percent is in target and the activity
                // in argument.
                val percent = target as Int?
                val target = argument as InstallActivity
                // A null percent means the size is unknown, so the bar is shown spinning instead
                // of filled.
                if (percent == null) {
                    target.progressBar.visibility = View.VISIBLE
                    target.progressBar.isIndeterminate = true
                } else {
                    target.progressBar.isIndeterminate = false
                    // Determinate mode is set before showProgress so the percent is drawn as a
                    // fill, not a spinner.
                    target.showProgress(target.localized("下载中…", "Downloading…"), percent)
                }
            }
            23 -> {
                val target = target as Function1<List<*>, Any?>
                val subscriber = argument as List<*>
                target.invoke(subscriber)
            }
            24 -> {
                val target = target as LoginSessionsAction
                val status = argument as Int?
                target.invoke(status)
            }
            25 -> {
                val mainActivity = target as MainActivity
                // Skips the update once the activity is finishing or destroyed.
                if (!mainActivity.isFinishing && !mainActivity.isDestroyed) {
                    (argument as TextView).text = MainActivity.statusText(mainActivity)
                }
            }
            26 -> {
                val pageActivity = target as PageActivity
                val jSONArray = JSONArray()
                val list = argument as? List<*>
                // A missing or non-list argument yields the empty array text "[]".
                val picks = if (list == null) {
                    jSONArray.toString()
                } else {
                    for (item2 in list) {
                        // Entries that are not maps, lack a string id or have an empty id are
                        // skipped without error.
                        val map = item2 as? Map<*, *> ?: continue
                        val str = map["id"] as? String ?: continue
                        if (str.isEmpty()) continue
                        val jSONObject = JSONObject().put("id", str)
                        val map2 = map["params"] as? Map<*, *>
                        if (map2 != null) {
                            val jSONObject2 = JSONObject()
                            // Params keep only string keys with non-null values, stored as text.
                            // For example, {"id":"a","params":{"n":3,"x":null}} becomes
                            // {"id":"a","params":{"n":"3"}}.
                            for ((key3, value) in map2) {
                                if (key3 is String && value != null) {
                                    jSONObject2.put(key3, value.toString())
                                }
                            }
                            jSONObject.put("params", jSONObject2)
                        }
                        jSONArray.put(jSONObject)
                    }
                    jSONArray.toString()
                }
                // Opens the widget screen in pick mode with the page's bundle id and the picks as
                // a JSON string.
                pageActivity.startActivity(Intent(pageActivity, WidgetActivity::class.java).putExtra("mode", "pick").putExtra("bundleId", pageActivity.bundleId).putExtra("picks", picks))
            }
            27 -> {
                val str = target as String
                val isRoute = ExternalNavigator.classify(str) == SentinelKind.SECOND
                val pageActivity = argument as PageActivity
                if (isRoute) {
                    HomeNavigator.handleUrl(pageActivity, str, pageActivity.bundleId)
                } else {
                    // Same routing as kind 21, but it uses the page's bundle id and its flow
                    // host's current value.
                    ExternalNavigator.navigate(pageActivity, str, pageActivity.bundleId, pageActivity.flowHost.value)
                }
            }
            28 -> {
                val map = argument as Map<*, *>
                // A missing or non-string message becomes an empty toast text.
                val msg = map["msg"] as? String ?: ""
                val type = map["type"] as? String
                // Types other than "success" and "error", including a missing type, show as INFO.
                Toaster.show(
                    target as PageActivity,
                    msg,
                    when (type) {
                        "success" -> MessageLevel.SUCCESS
                        "error" -> MessageLevel.ERROR
                        else -> MessageLevel.INFO
                    },
                    8
                )
            }
            else -> {
                // The result's error is cast to String?, so a non-string error throws
                // ClassCastException here.
                val target = target as ApiResult<*>
                val errorCode = target.error as String?
                val argument = argument as QrLoginActivity
                // A null error is success: the screen shows DONE and a follow-up task runs 1200 ms
                // later on the main handler.
                if (errorCode == null) {
                    argument.cancelSent = true
                    argument.state = QrLoginState.DONE
                    argument.renderState()
                    argument.mainHandler.postDelayed(DelayedQrLoginTask(argument, 1), 1200L)
                } else if (errorCode == "qr_taken") {
                    // "qr_taken" and "qr_expired" are end states, so cancelSent is set and only
                    // the state differs.
                    argument.cancelSent = true
                    argument.state = QrLoginState.TAKEN
                    argument.renderState()
                } else if (errorCode == "qr_expired") {
                    argument.cancelSent = true
                    argument.state = QrLoginState.EXPIRED
                    argument.renderState()
                } else {
                    // Any other error leaves cancelSent unset and returns to READY so the code can be
                    // used again, with a network toast.
                    argument.state = QrLoginState.READY
                    argument.renderState()
                    AppLabelResolver.show(argument, StringResources.get(argument, "qr.network"), MessageLevel.ERROR)
                }
            }
        }
    }
}
