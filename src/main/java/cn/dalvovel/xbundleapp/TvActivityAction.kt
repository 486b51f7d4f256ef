package cn.dalvovel.xbundleapp

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The TV screen's actions: 1 next board, 2 pair a phone (shows this TV's QR), 3 switch light/dark,
 * 4 refresh the board, 5 forget the paired phones (drops this TV's identity), 6 privacy consent
 * accepted, 7 declined.
 */
class TvActivityAction(private val activity: TvActivity, private val kind: Int) : L4.a_2 {

    override fun a(): Any? {
        val act = activity
        when (kind) {
            1 -> {
                act.dismissOverlay()
                if (act.boardIds.isNotEmpty()) {
                    act.selectedIndex = (act.selectedIndex + 1) % act.boardIds.size
                    act.showCurrentBoard()
                }
            }
            2 -> {
                act.dismissOverlay()
                val box = LinearLayout(act).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    setPadding(act.dp(28), act.dp(24), act.dp(28), act.dp(24))
                    background = android.graphics.drawable.GradientDrawable().apply {
                        cornerRadius = act.dp(20).toFloat()
                        setColor(android.graphics.Color.parseColor(if (act.isDarkTheme()) "#20232A" else "#FFFFFF"))
                    }
                }
                box.addView(TvActivity.createTextView(act, StringResources.get(act, "tv.menu.addPhone"), 22f, true, false, 0))
                val qr = ImageView(act)
                box.addView(qr, LinearLayout.LayoutParams(act.dp(192), act.dp(192)).apply { topMargin = act.dp(16) })
                val status = TvActivity.createTextView(act, "", 16f, false, true, 0)
                box.addView(status)
                act.showOverlay(box, Gravity.CENTER)
                act.scope.launch { TvQrLoader(status, act, act.applicationContext, qr).load() }
            }
            // ActionTarget 27 saves the mode, repaints and rebuilds the board in place, and reopens the menu on the theme row.
            3 -> {
                act.dismissOverlay()
                app.ui.ActionTarget(27, act, if (act.isDarkTheme()) ThemeMode.LIGHT else ThemeMode.DARK).a()
            }
            4 -> {
                act.dismissOverlay()
                act.currentController()?.refresh()
            }
            5 -> {
                act.dismissOverlay()
                val ctx = act.applicationContext
                act.scope.launch(Dispatchers.IO) { runCatching { clearTvIdentity(ctx, act) } }
            }
            6 -> {
                act.getSharedPreferences("xb_privacy", Context.MODE_PRIVATE).edit()
                    .putInt("consentVersion", WidgetHelpers.CONSENT_VERSION).commit()
                act.showSplash()
            }
            else -> act.finish()
        }
        return Unit
    }
}
