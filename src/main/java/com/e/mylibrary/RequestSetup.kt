package com.e.mylibrary

import android.util.Base64
import org.json.JSONObject

/**
 * What every request setup keeps: the url, the headers and the body parameters. Headers and body
 * parameters add to what is there.
 */
abstract class RequestSetup {
    var url: String? = null
        private set
    private val headerMap = LinkedHashMap<String, String>()
    val headers: Map<String, String> get() = headerMap
    private val bodyMap = LinkedHashMap<String, String>()
    val bodyParameters: Map<String, String> get() = bodyMap

    fun AuthenticatHeader(username: String, password: String) {
        headerMap[ConnectionSetups.Authorization] =
            "Basic " + Base64.encodeToString("$username:$password".toByteArray(), Base64.NO_WRAP)
    }

    fun HeaderParameter(listHeader: Map<String, String>) {
        headerMap.putAll(listHeader)
    }

    fun url(url: String) {
        this.url = url
    }

    fun BodyParameter(listBody: Map<String, String>) {
        bodyMap.putAll(listBody)
    }
}

/**
 * A GET or POST setup, which also keeps the content type and the JSON body.
 */
abstract class TypedRequestSetup : RequestSetup() {
    var contentType: String? = null
        private set
    var jsonBody: JSONObject? = null
        private set

    fun SetContentType(setTypeOfHttp: String) {
        contentType = setTypeOfHttp
    }

    fun JsonBody(jsonObject: JSONObject) {
        jsonBody = jsonObject
    }
}
