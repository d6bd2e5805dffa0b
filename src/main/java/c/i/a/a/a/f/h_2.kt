/*
 * Interface whose one method maps a nullable adapter to an e, or null.
 */
package c.i.a.a.a.f

import com.chad.library.adapter.base.BaseQuickAdapter

interface h_2 {
    fun a(adapter: BaseQuickAdapter<*, *>?): e?
}
