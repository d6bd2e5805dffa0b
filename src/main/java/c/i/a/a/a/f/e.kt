/*
 * Groups a nullable adapter, a nullable load-more view, a nullable status and two flags, all
 * starting as null or false.
 */
package c.i.a.a.a.f

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus

/**
 * 加载更多模块
 */
class e {
   var a: BaseQuickAdapter<*, *>? = null
   var d: BaseLoadMoreView? = null
   var b: Boolean = false
   var e: Boolean = false
   var c: LoadMoreStatus? = null


   fun a() {
      throw NullPointerException()
   }
}
