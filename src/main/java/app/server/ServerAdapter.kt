/*
 * Binds one server row. The first position acts as the fastest-server entry: it shows tv_fast
 * labelled "<label>-country-city" and hides ll_normal. Every row sets the country-city text, the
 * delay text, a flag image read from assets by country name, and a selected marker.
 */
package app.server

import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normetro.free.R
import com.normetro.free.net.model.VpsModel

class ServerAdapter : BaseQuickAdapter<VpsModel.Server, BaseViewHolder>(R.layout.item_server_list) {
    override fun convert(holder: BaseViewHolder, item: VpsModel.Server) {
        // Rows other than position 0 get the reverse, with tv_fast hidden and ll_normal shown.
        holder.setVisible(R.id.tv_fast, holder.adapterPosition == 0)
        holder.setGone(R.id.ll_normal, holder.adapterPosition == 0)
        if (holder.adapterPosition == 0) {
            holder.setText(
                R.id.tv_fast,
                context.getString(R.string.auto_fastest_server) + "-"
                        + item.country + "-" + item.city
            )
        }
        holder.setText(R.id.tv_country, item.country + "-" + item.city)
        // The ping is truncated to an Int before formatting, for example 123.9 becomes 123.
        holder.setText(
            R.id.tv_delay, context.getString(
                R.string.time_delay, item.ping?.toInt()
            )
        )
        Glide.with(context)
            .load(Uri.parse("file:///android_asset/flags/${item.country}.webp"))
            .into(holder.getView<ImageView>(R.id.iv_country))
        // A ping of 200 or more gets the first color and anything below gets the second, so 199
        // and 200 fall on different sides. A null ping skips both branches.
        if (item.ping != null) {
            if (item.ping!! >= 200) {
                holder.setTextColor(R.id.tv_delay, Color.parseColor("#F5DD56"))
            } else {
                holder.setTextColor(R.id.tv_delay, Color.parseColor("#33D16B"))
            }
        }
        holder.getView<ImageView>(R.id.iv_selected).isSelected = item.selected
    }
}
