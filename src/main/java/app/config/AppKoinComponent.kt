/*
 * Provides one shared Koin component for resolving dependencies in classes that are not injected.
 */
package app.config

import org.koin.core.component.KoinComponent

class AppKoinComponent : KoinComponent {
    companion object {
        val instance = AppKoinComponent()
    }
}
