/*
 * Interface whose one method maps a nullable adapter to an f_2, or null.
 */
package c.i.a.a.a.f

import com.chad.library.adapter.base.BaseQuickAdapter

interface i_2 {
    fun a(adapter: BaseQuickAdapter<*, *>?): f_2?
}
