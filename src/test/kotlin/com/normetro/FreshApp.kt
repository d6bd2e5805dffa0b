/*
 * A JUnit rule that, before each test, cancels every running child job of AppModules.appScope and
 * sets App.initialized. After each test it stops Koin and cancels the children again.
 */
package com.normetro

import app.di.AppModules
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin

/**
 * Robolectric makes a new App per test in one JVM, but App's static state and start-up work
 * outlive it: each test gets the state of a fresh process, and what the app started ends after it.
 * Use in a test class that runs the app: `@get:Rule val fresh = FreshApp()`.
 */
class FreshApp : ExternalResource() {
    override fun before() {
        end() // the start-up tasks would change the state the test sets up
        App.initialized = true
    }

    override fun after() {
        stopKoin()
        end()
    }

    /**
     * cancelAndJoin waits for each child to finish, so no start-up job runs into the test. Only
     * the children are cancelled, and the scope's own job stays usable.
     */
    private fun end() = runBlocking { AppModules.appScope.coroutineContext.job.children.forEach { it.cancelAndJoin() } }
}
