package com.braviria.techiapplib.util

import android.app.Application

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

    init {
        instance = this
    }


}
