package app.lifecycle

import app.di.AppModules
import c.n.b.d.h_2
import com.normetro.App
import m.b.b.d
import m.b.b.j.b
import unnamed.e

class KoinInitializer(val app: App) : (d) -> Unit {
    override fun invoke(it: d) {
        val logger = it.a.c_4
        val level = b.INFO
        if (logger.d(level)) {
            it.a.c_4.c("[init] declare Android Context")
        }
        // Registers the App instance before the modules below are loaded.
        it.a.a(h_2.W(h_2.a0(false, e(0, app), 1)), true)
        val modules = h_2.W(AppModules.appModule)
        // Loading is timed and definitions are counted only when INFO logging is enabled;
        // otherwise modules load untimed.
        if (it.a.c_4.d(level)) {
            // 加载模块并统计耗时
            val duration = (h_2.Y(m.b.b.c_2(it, modules)).c as Number).toDouble()
            val size = it.a.b_3.b_3.size
            it.a.c_4.c("loaded $size definitions - $duration ms")
        } else {
            it.a.a(modules, it.b_3)
        }
    }


}
