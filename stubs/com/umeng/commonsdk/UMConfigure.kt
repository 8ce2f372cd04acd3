// Stand-in for the Umeng analytics SDK (not served here): keeps what it was given, sends nothing.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    var appKey: String? = null
        private set
    var channel: String? = null
        private set
    var logEnabled = false
        private set

    @JvmStatic
    fun preInit(context: Context, appKey: String, channel: String) {
        this.appKey = appKey
        this.channel = channel
    }

    @JvmStatic
    fun setLogEnabled(flag: Boolean) {
        logEnabled = flag
    }
}
