// Stand-in for the RxHttp library (not served on Maven Central): only the members this app calls.
package rxhttp

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

object RxHttpPlugins {
    @Volatile
    internal var client: OkHttpClient = OkHttpClient()
        private set

    @Volatile
    private var baseUrl: String = ""

    @JvmStatic
    fun init(client: OkHttpClient) {
        this.client = client
    }

    @JvmStatic
    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    // Absolute URLs are kept; relative ones are appended to the base URL (one slash between them).
    internal fun resolve(url: String): HttpUrl =
        url.toHttpUrlOrNull() ?: (baseUrl.trimEnd('/') + "/" + url.trimStart('/')).toHttpUrl()
}
