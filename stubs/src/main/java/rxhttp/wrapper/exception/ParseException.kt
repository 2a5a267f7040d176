// Stand-in for the RxHttp library (not served on Maven Central): only the members this app calls.
package rxhttp.wrapper.exception

import okhttp3.Response
import java.io.IOException

class ParseException(val errorCode: String, message: String?, @Suppress("UNUSED_PARAMETER") response: Response?) :
    IOException(message)
