/*
 * Builds and binds the cards of a preview list over activity.items. h makes each card in code,
 * with a full-size image and a hidden corner badge. g loads the item's picture, shows the badge
 * only in select mode, and gives each card a SelectToggleListener for its position.
 */
package cn.dalvovel.xbundleapp

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * The horizontal pager of WidgetActivity: one card per item, cardWidth wide plus the edge padding
 * on each side, showing the widget's preview. In select mode a tap toggles the card and its badge.
 */
class PreviewAdapter(
    val activity: WidgetActivity,
    val cardWidth: Int,
) : h0.E_2() {

    /**
     * The count follows activity.items as it stands at each call.
     */
    override fun a(): Int = activity.items.size

    override fun h(parent: ViewGroup, viewType: Int): h0.f0_2 {
        val dp = activity.resources.displayMetrics.density
        // Converts dp to pixels; for example, edgePaddingDp 8 at density 2 gives 16 px, so each
        // card is cardWidth + 32 px wide.
        val edge = (activity.edgePaddingDp * dp).toInt()
        val card = FrameLayout(activity).apply {
            layoutParams = RecyclerView.LayoutParams(cardWidth + 2 * edge, ViewGroup.LayoutParams.MATCH_PARENT)
            setPadding(edge, 0, edge, 0)
        }
        val image = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            // Together with the rounded background, this clips the picture to the rounded corners.
            clipToOutline = true
            background = GradientDrawable().apply {
                cornerRadius = activity.cornerRadiusDp * dp
                setColor(Color.parseColor(if (activity.isDarkTheme()) "#15171A" else "#E7E9EE"))
            }
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        card.addView(image)
        val badgeSize = (24 * dp).toInt()
        val badge = ImageView(activity).apply {
            layoutParams = FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.TOP or Gravity.END).apply {
                topMargin = (12 * dp).toInt()
                rightMargin = (12 * dp).toInt()
            }
            // The badge starts hidden; g decides whether to show it on every bind.
            visibility = View.GONE
        }
        card.addView(badge)
        return ItemViewHolder(card, image, badge)
    }

    override fun g(viewHolder: h0.f0_2, position: Int) {
        val holder = viewHolder as ItemViewHolder
        // A position past the end of the list leaves the card unchanged.
        val item = activity.items.getOrNull(position) ?: return
        val dp = activity.resources.displayMetrics.density
        WidgetActivity.bindIcon(activity, holder.imageView, item)
        if (activity.selectMode) {
            holder.iconView.visibility = View.VISIBLE
            // The badge drawable is rebuilt from the current selection on each bind, so a reused
            // card never keeps an old state.
            holder.iconView.setImageDrawable(activity.makeBadge(item in activity.selected, dp))
        } else {
            // Cards are reused, so the badge must be hidden explicitly when not in select mode.
            holder.iconView.visibility = View.GONE
        }
        // A new listener is created on each bind so it holds this card's current position.
        holder.itemView.setOnClickListener(SelectToggleListener(activity, position, holder, dp))
    }
}
