package cn.dalvovel.xbundleapp

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row whose views are read back through itemView (section headers and the footer of ActionGridAdapter). */
class PlainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
