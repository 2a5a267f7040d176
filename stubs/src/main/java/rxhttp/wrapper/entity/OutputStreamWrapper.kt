// Stand-in for the RxHttp library (not served on Maven Central): only the members this app calls.
package rxhttp.wrapper.entity

import java.io.OutputStream

class OutputStreamWrapper<T>(val result: T, val os: OutputStream)
