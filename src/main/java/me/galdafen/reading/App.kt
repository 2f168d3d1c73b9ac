/*
 * Records the running Application in a companion field once onCreate has run; until then get
 * returns null.
 */
package me.galdafen.reading

import android.app.Application

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * The running application, set in onCreate.
         */
        var instance: App? = null
            private set

        fun get(): App? = instance
    }
}
