/*
 * Interface whose one method maps a nullable adapter to a d, or null.
 */
package c.i.a.a.a.f

import com.chad.library.adapter.base.BaseQuickAdapter

interface g_2 {
    fun a(adapter: BaseQuickAdapter<*, *>?): d?
}
