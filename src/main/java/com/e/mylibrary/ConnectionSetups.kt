/*
 * Holds string constants for the Authorization header name and two Content-Type values.
 */
package com.e.mylibrary

object ConnectionSetups {
    val Authorization = "Authorization"
    object SetContentType{
        val application_x_www_form_urlencoded = "application/x-www-form-urlencoded"
        val application_json_utf_8 = "application/json"
    }
}
