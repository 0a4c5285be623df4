/*
 * Data holder for a nullable response string, integer response code and nullable response message.
 */
package com.e.mylibrary.exception

data class Result(
    val responseString:String?,
    val responseCode:Int,
    val responseMessage: String?
)
