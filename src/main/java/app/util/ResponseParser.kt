package app.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pridenix.convertvoice.entity.Response
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.Parser
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Reads the {code, msg, info} envelope; T is taken from the subclass's type argument, so use it as
 * `object : ResponseParser<X>() {}` or `class P : ResponseParser<X>()`. Code 200 is success,
 * anything else throws ParseException(code, msg).
 */
abstract class ResponseParser<T> protected constructor() : Parser<Response<T>> {

    private val type: Type = TypeToken.getParameterized(
        Response::class.java,
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    ).type

    @Throws(IOException::class)
    override fun onParse(response: okhttp3.Response): Response<T> {
        val body = response.body!!.string()
        val result: Response<T> = gson.fromJson(body, type)
        if (result.code != 200) {
            throw ParseException(result.code.toString(), result.msg, response)
        }
        return result
    }

    private companion object {
        val gson = Gson()
    }
}
