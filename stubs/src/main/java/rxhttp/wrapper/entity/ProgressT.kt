// Stand-in for the RxHttp library (not served on Maven Central): only the members this app calls.
package rxhttp.wrapper.entity

/** Download progress: percent 0..100 and bytes written / total bytes. */
class ProgressT<T>(val progress: Int, val currentSize: Long, val totalSize: Long)
