package com.normetro

import android.app.Application

class App : Application() {

    companion object {
        /** True while the next activity start is not a return from the background. */
        @JvmField
        var initialized = true
    }
}
