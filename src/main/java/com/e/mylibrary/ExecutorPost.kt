/*
 * Declares the same setup calls as ExecutorGet, for building a POST request with headers,
 * credentials, content type and a body.
 */
package com.e.mylibrary

import org.json.JSONException
import org.json.JSONObject

interface ExecutorPost {
    fun AuthenticatHeader(username: String, password: String)
    fun HeaderParameter(listHeader:Map<String, String>)
    fun url(url: String)
    fun SetContentType(setTypeOfHttp:String)
    @Throws(JSONException::class)
    fun BodyParameter(listBody: Map<String, String>)
    fun JsonBody(jsonObject: JSONObject)
}
