// Stand-in for the RxHttp library (not served on Maven Central): only the members this app calls.
package rxhttp.wrapper.callback

import okhttp3.Response
import rxhttp.wrapper.entity.OutputStreamWrapper
import java.io.IOException

abstract class OutputStreamFactory<T> {
    @Throws(IOException::class)
    abstract fun getOutputStream(response: Response): OutputStreamWrapper<T>
}
