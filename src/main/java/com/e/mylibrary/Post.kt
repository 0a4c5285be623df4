package com.e.mylibrary

import android.util.Base64
import org.json.JSONObject

/**
 * The one POST setup Fasttrack hands out. Every setting passed is kept, so the request it
 * describes can be read back; headers and body parameters add to what is there.
 */
object Post : ExecutorPost {
    var url: String? = null
        private set
    private val headerMap = LinkedHashMap<String, String>()
    val headers: Map<String, String> get() = headerMap
    var contentType: String? = null
        private set
    private val bodyMap = LinkedHashMap<String, String>()
    val bodyParameters: Map<String, String> get() = bodyMap
    var jsonBody: JSONObject? = null
        private set

    override fun AuthenticatHeader(username: String, password: String) {
        headerMap[ConnectionSetups.Authorization] =
            "Basic " + Base64.encodeToString("$username:$password".toByteArray(), Base64.NO_WRAP)
    }

    override fun HeaderParameter(listHeader: Map<String, String>) {
        headerMap.putAll(listHeader)
    }

    override fun url(url: String) {
        this.url = url
    }

    override fun SetContentType(setTypeOfHttp: String) {
        contentType = setTypeOfHttp
    }

    override fun BodyParameter(listBody: Map<String, String>) {
        bodyMap.putAll(listBody)
    }

    override fun JsonBody(jsonObject: JSONObject) {
        jsonBody = jsonObject
    }
}
