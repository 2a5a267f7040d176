// Stand-in for the RxHttp library (not served on Maven Central): only the members this app calls.
package rxhttp

import okhttp3.Request

/** A request that the extensions in Extensions.kt can execute. */
interface IRxHttp {
    fun buildRequest(): Request
}

interface IAwait<T> {
    suspend fun await(): T
}
