package c.i.a.a.a.f

import c.i.a.a.a.c_2
import app.loadmore.provider.a
import app.loadmore.provider.b

/**
 * 加载更多模块
 */
class e {
   /**
    * Every field starts null or false until a caller assigns it.
    */
   var a: c_2<*, *>? = null
   var d: a? = null
   var b: Boolean = false
   var e: Boolean = false
   var c: b? = null


   fun a() {
      throw NullPointerException()
   }
}
