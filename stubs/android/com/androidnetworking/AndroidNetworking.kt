// Stand-in for the Fast Android Networking library (com.androidnetworking), written for this project,
// with only the members the app calls. Requests run on OkHttp; listeners are called on the main thread.
package com.androidnetworking

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

object AndroidNetworking {
    private var client = OkHttpClient()

    /** Sets the client used for every later request. */
    @JvmStatic
    fun initialize(context: Context, okHttpClient: OkHttpClient) {
        client = okHttpClient
    }

    @JvmStatic
    fun get(url: String) = RequestBuilder(url, false)

    @JvmStatic
    fun post(url: String) = RequestBuilder(url, true)

    class RequestBuilder internal constructor(private val url: String, private val isPost: Boolean) {
        private val headers = Headers.Builder()
        private val form = FormBody.Builder()

        /** A null value sends no header. */
        fun addHeaders(name: String, value: String?) = apply { if (value != null) headers.add(name, value) }

        /** Form field of a POST body; a null value sends no field. */
        fun addBodyParameter(name: String, value: String?) = apply { if (value != null) form.add(name, value) }

        /** OkHttp has no request priorities, so the value is accepted and not used. */
        fun setPriority(priority: Priority) = this

        fun build(): ANRequest {
            val request = Request.Builder().url(url).headers(headers.build())
            if (isPost) request.post(form.build())
            return ANRequest(request.build())
        }
    }

    class ANRequest internal constructor(private val request: Request) {
        fun getAsJSONObject(listener: JSONObjectRequestListener) {
            val main = Handler(Looper.getMainLooper())
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { listener.onError(ANError(e.message, null, e)) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = try {
                        response.use { it.body()?.string() ?: "" }
                    } catch (e: IOException) {
                        return onFailure(call, e)
                    }
                    if (!response.isSuccessful) {
                        main.post { listener.onError(ANError("HTTP " + response.code(), body, null)) }
                        return
                    }
                    val json = try {
                        JSONObject(body)
                    } catch (e: JSONException) {
                        main.post { listener.onError(ANError("parse error: " + e.message, body, e)) }
                        return
                    }
                    main.post { listener.onResponse(json) }
                }
            })
        }
    }
}
