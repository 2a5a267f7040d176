// Stand-in for the RxHttp library (not served on Maven Central): only the members this app calls.
package rxhttp.wrapper.exception

import okhttp3.Response
import java.io.IOException

class HttpStatusCodeException(response: Response) :
    IOException("HTTP ${response.code} ${response.message} (${response.request.method} ${response.request.url})") {
    val statusCode: String = response.code.toString()
}
