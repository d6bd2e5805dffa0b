/*
 * Gives code outside Koin components the global Koin container, so that get() can resolve
 * dependencies.
 */
package app.ad.model

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

object KoinHolder : KoinComponent {
    override fun getKoin(): Koin = 
        GlobalContext.get()
}
