// Stand-in for RxHttp's kapt-generated rxhttp.wrapper.param.RxHttp (not served on Maven Central):
// only the members this app calls.
package rxhttp.wrapper.param

import okhttp3.FormBody
import okhttp3.Request
import rxhttp.IRxHttp
import rxhttp.RxHttpPlugins

class RxHttp private constructor(private val post: Boolean, private val url: String?) : IRxHttp {
    private val params = ArrayList<Pair<String, String>>()

    fun add(key: String, value: Any?): RxHttp {
        if (value != null) params.add(key to value.toString())
        return this
    }

    override fun buildRequest(): Request {
        val httpUrl = RxHttpPlugins.resolve(requireNotNull(url) { "url is null" })
        return if (post) {
            val form = FormBody.Builder()
            params.forEach { form.add(it.first, it.second) }
            Request.Builder().url(httpUrl).post(form.build()).build()
        } else {
            val query = httpUrl.newBuilder()
            params.forEach { query.addQueryParameter(it.first, it.second) }
            Request.Builder().url(query.build()).get().build()
        }
    }

    companion object {
        // The app's own "encrypt form" param class is unknown (no encryption scheme is known),
        // so this is a plain form-encoded POST of the added params.
        @JvmStatic
        fun postEncryptForm(url: String): RxHttp = RxHttp(true, url)

        @JvmStatic
        fun get(url: String?): RxHttp = RxHttp(false, url)
    }
}
