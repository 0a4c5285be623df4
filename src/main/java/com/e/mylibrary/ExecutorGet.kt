/*
 * Declares the setup calls for a GET request: URL, username and password, extra headers, content
 * type, and form fields or a JSON body.
 */
package com.e.mylibrary

import org.json.JSONException
import org.json.JSONObject

interface ExecutorGet {
    fun AuthenticatHeader(username: String, password: String)
    fun HeaderParameter(listHeader:Map<String, String>)
    fun url(url: String)
    fun SetContentType(setTypeOfHttp:String)
    @Throws(JSONException::class)
    fun  BodyParameter(listBody: Map<String, String>)
    fun  JsonBody(jsonObject: JSONObject)
}
