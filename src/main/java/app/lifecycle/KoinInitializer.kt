/*
 * Serves as the Koin setup block: it binds the app as the Android context, then loads
 * AppModules.appModule.
 */
package app.lifecycle

import app.di.AppModules
import com.normetro.App
import org.koin.core.KoinApplication
import org.koin.android.ext.koin.androidContext

class KoinInitializer(val app: App) : (KoinApplication) -> Unit {
    override fun invoke(it: KoinApplication) {
        it.androidContext(app)
        it.modules(AppModules.appModule)
    }


}
