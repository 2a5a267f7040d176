// Stand-in for the RxHttp library's Kotlin coroutine extensions (not served on Maven Central):
// only the members this app calls.
package rxhttp

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import okhttp3.Response
import rxhttp.wrapper.callback.OutputStreamFactory
import rxhttp.wrapper.entity.ProgressT
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.parse.Parser
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

// Runs the call on the current (IO) thread; cancelling the coroutine cancels the call.
private suspend fun IRxHttp.execute(): Response {
    val call = RxHttpPlugins.client.newCall(buildRequest())
    val handle = coroutineContext[Job]?.invokeOnCompletion { call.cancel() }
    try {
        val response = call.execute()
        if (!response.isSuccessful) {
            response.close()
            throw HttpStatusCodeException(response)
        }
        return response
    } finally {
        handle?.dispose()
    }
}

fun <T> IRxHttp.toParser(parser: Parser<T>): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T = withContext(Dispatchers.IO) {
        execute().use { parser.onParse(it) }
    }
}

fun <T> IRxHttp.toDownload(
    osFactory: OutputStreamFactory<T>,
    context: CoroutineContext? = null,
    progress: (suspend (ProgressT<T>) -> Unit)? = null
): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T {
        // Progress goes to the given context, else to the caller's (without its Job).
        val progressContext = context ?: coroutineContext.minusKey(Job)
        return withContext(Dispatchers.IO) {
            execute().use { response ->
                val wrapper = osFactory.getOutputStream(response)
                val body = response.body!!
                val total = body.contentLength()
                var current = 0L
                var lastPercent = -1
                wrapper.os.use { os ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            os.write(buffer, 0, n)
                            current += n
                            val percent = if (total > 0) (current * 100 / total).toInt() else 0
                            if (progress != null && total > 0 && percent > lastPercent) {
                                lastPercent = percent
                                withContext(progressContext) { progress(ProgressT(percent, current, total)) }
                            }
                        }
                    }
                }
                if (progress != null && lastPercent < 100) { // unknown length: report completion once
                    withContext(progressContext) { progress(ProgressT(100, current, current)) }
                }
                wrapper.result
            }
        }
    }
}

/** null on failure; cancellation is still propagated. */
suspend fun <T> IAwait<T>.tryAwait(): T? = try {
    await()
} catch (e: CancellationException) {
    throw e
} catch (e: Throwable) {
    null
}
