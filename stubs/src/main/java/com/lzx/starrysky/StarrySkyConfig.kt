// Stand-in for StarrySky (not served on Maven Central): only the members this app calls.
// The settings are kept but not acted on (no cache, no service: playback is in-process).
package com.lzx.starrysky

class StarrySkyConfig private constructor(
    internal val isOpenCache: Boolean,
    internal val cacheDestFileDir: String?,
    internal val isUserService: Boolean
) {
    class Builder {
        private var openCache = false
        private var cacheDir: String? = null
        private var userService = true

        fun isOpenCache(open: Boolean): Builder = apply { openCache = open }
        fun setCacheDestFileDir(dir: String?): Builder = apply { cacheDir = dir }
        fun isUserService(use: Boolean): Builder = apply { userService = use }
        fun build(): StarrySkyConfig = StarrySkyConfig(openCache, cacheDir, userService)
    }
}
