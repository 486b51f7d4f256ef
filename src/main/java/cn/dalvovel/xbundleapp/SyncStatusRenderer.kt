package cn.dalvovel.xbundleapp

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Builds the skipped list when kind is 0; any other kind builds the held list. The items must then
 * be SkippedItem or HeldItem, or the casts below throw.
 */
class SyncStatusRenderer(val activity: SyncActivity, val items: List<*>, val kind: Int) : Function1<FormViewBuilder, Unit> {
  override fun invoke(h: FormViewBuilder) {
    when (this.kind) {
      0 -> {
        val activity = this.activity
        h.addTitle(activity.localize("sync.skippedTitle"))
        val tv = h.addLabel((6 * activity.density).toInt(), activity.localize("sync.skippedDesc"))
        tv.setTextSize(13f)
        tv.setLineSpacing(3 * activity.density, 1f)

        val card = activity.createCardLayout()
        (card.layoutParams as LinearLayout.LayoutParams).topMargin = (14 * activity.density).toInt()
        for (i in items.withIndex()) {
          val skipped = i.component2() as SkippedItem
          // Dividers go only between rows, never above the first one.
          if (i.component1() > 0) {
            card.addView(activity.createDivider())
          }
          val row = LinearLayout(activity)
          row.setOrientation(LinearLayout.HORIZONTAL)
          row.setGravity(Gravity.CENTER_VERTICAL)
          row.setPadding((16 * activity.density).toInt(), (12 * activity.density).toInt(), (16 * activity.density).toInt(), (12 * activity.density).toInt())
          val tv = TextView(row.getContext())
          // Adds the detail after a middle dot only when it is non-null. For example, "Photos · 3
          // files".
          tv.setText(activity.heldTypeLabel(skipped.key) + (if (skipped.ref == null) "" else " \u00b7 " + skipped.ref))
          tv.setTextSize(15f)
          tv.setTextColor(Color.parseColor(if (h.dark) "#F3F4F6" else "#0E1116"))
          tv.setMaxLines(1)
          tv.setEllipsize(TextUtils.TruncateAt.END)
          // Zero width with weight 1 makes the name take the remaining space. Together with one
          // line and an end ellipsis, this keeps the reason text visible.
          tv.setLayoutParams(LinearLayout.LayoutParams(0, activity.wrapHeight, 1f))
          row.addView(tv)
          val reason = TextView(row.getContext())
          var r = skipped.code
          // Only these two reasons have localized text. Any other reason string is shown as it is.
          if (r == "tooLarge" || r == "quota") {
            r = activity.localize("sync.skipped." + r)
          }
          reason.setText(r)
          reason.setTextSize(13f)
          reason.setTextColor(Color.parseColor(if (h.dark) "#8E939B" else "#6B7280"))
          reason.setPadding((12 * activity.density).toInt(), 0, 0, 0)
          row.addView(reason)
          card.addView(row)
        }
        // With no items the card is never attached, so only the heading and description appear.
        if (items.isEmpty() as Boolean == false) {
          h.rootLayout.addView(card)
        }
      }
      else -> {
        val activity = this.activity
        h.addTitle(activity.localize("sync.heldTitle"))
        // The summary mode picks the description key. The "mixedUpdate" mode shares the "mixed"
        // text.
        val pause = SyncHoldRules.summarize(items.map { Pair((it as HeldItem).cause, it.name) }).mode
        val tv = h.addLabel((6 * activity.density).toInt(), activity.localize("sync.heldDesc." + (if (pause == "mixedUpdate") "mixed" else pause)))
        tv.setTextSize(13f)
        tv.setLineSpacing(3 * activity.density, 1f)

        val card = activity.createCardLayout()
        (card.layoutParams as LinearLayout.LayoutParams).topMargin = (14 * activity.density).toInt()
        for (i in items.withIndex()) {
          val held = i.component2() as HeldItem
          if (i.component1() > 0) {
            card.addView(activity.createDivider())
          }
          val row = LinearLayout(activity)
          row.setOrientation(LinearLayout.HORIZONTAL)
          row.setGravity(Gravity.CENTER_VERTICAL)
          row.setPadding((16 * activity.density).toInt(), (12 * activity.density).toInt(), (16 * activity.density).toInt(), (12 * activity.density).toInt())
          val tv = TextView(row.getContext())
          tv.setText(activity.heldTypeLabel(held.name))
          tv.setTextSize(15f)
          tv.setTextColor(Color.parseColor(if (h.dark) "#F3F4F6" else "#0E1116"))
          tv.setLayoutParams(LinearLayout.LayoutParams(0, activity.wrapHeight, 1f))
          row.addView(tv)
          val reason = TextView(row.getContext())
          // Collapse the hold cause into the key of its reason text
          val r = when (held.cause) {
            "editing", "pendingBundle", "retry" -> held.cause
            "clientTooOld", "tooNew" -> "update"
            "unavailable" -> if (held.name in SyncHoldRules.sourceUnavailableNames) "sourceUnavailable" else "unavailable"
            else -> "unavailable"
          }
          reason.setText(activity.localize("sync.heldReason." + r))
          reason.setTextSize(13f)
          reason.setTextColor(Color.parseColor(if (h.dark) "#8E939B" else "#6B7280"))
          row.addView(reason)
          card.addView(row)
        }
        if (items.isEmpty() as Boolean == false) {
          h.rootLayout.addView(card)
        }
      }
    }
  }
}
