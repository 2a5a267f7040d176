// Stand-in for StarrySky (not served on Maven Central): only the members this app calls.
package com.lzx.starrysky

import android.app.Application
import android.content.ServiceConnection
import com.lzx.starrysky.control.PlayerControl

object StarrySky {
    @Volatile
    private var application: Application? = null
    @Volatile
    private var config: StarrySkyConfig? = null

    private val control by lazy { PlayerControl() }

    @JvmStatic
    fun init(application: Application, config: StarrySkyConfig?, @Suppress("UNUSED_PARAMETER") connection: ServiceConnection?) {
        this.application = application
        this.config = config
    }

    @JvmStatic
    fun with(): PlayerControl = control
}
