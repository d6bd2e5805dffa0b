/*
 * Binds each AppInfo row: the label text, the icon decoded from its Base64 PNG and loaded through
 * Glide, and a check mark whose state follows the item's selected flag.
 */
package app.proxy

import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normetro.free.R

class InstalledAppAdapter : BaseQuickAdapter<AppInfo, BaseViewHolder>(R.layout.item_view_installedapp) {
    override fun convert(holder: BaseViewHolder, item: AppInfo) {
        holder.setText(R.id.app_name, item.name)
        // The !! throws on a null icon, so every bound item must carry an encoded icon.
        Glide.with(context)
            .load(AppUtils.decodeDrawable(item.icon!!))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
            .into(holder.getView<ImageView>(R.id.app_icon))
        // The selected state only switches the view's state; clicks are handled elsewhere.
        holder.getView<ImageView>(R.id.app_check).setSelected(item.selected)
    }
}
