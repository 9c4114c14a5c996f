/*
 * Application subclass that stores itself in a static field when constructed, so getInstance gives
 * non-Activity code such as FileUtil an application context, and it initializes PRDownloader in
 * onCreate. getInstance casts the field with as, so calling it before the application object
 * exists throws instead of returning null.
 */
package com.braviria.techiapplib.util

import android.app.Application
import com.downloader.PRDownloader

class AppController : Application() {
    companion object {
        //-----------------------------------------------------------------------------------------------------------------
        // SINGLETON Instance
        //-----------------------------------------------------------------------------------------------------------------
        private var instance: AppController? = null

        //-----------------------------------------------------------------------------------------------------------------
        // METHOD: Return The Singleton Instance
        //-----------------------------------------------------------------------------------------------------------------
        fun getInstance(): AppController = instance as AppController
    }

    /**
     * Runs during construction, earlier than onCreate, so the instance is set as soon as the
     * application object exists.
     */
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        PRDownloader.initialize(this)
    }


}
