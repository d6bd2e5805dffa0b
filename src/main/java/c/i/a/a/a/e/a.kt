/*
 * Declares a: b builds a View inside parent, and a updates holder for one loadStatus.
 */
package c.i.a.a.a.e

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class a {
    abstract fun b(parent: ViewGroup): View
    abstract fun a(holder: BaseViewHolder, loadStatus: b)
}
