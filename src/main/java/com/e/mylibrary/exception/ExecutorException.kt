/*
 * Pairs an integer response code with nullable message, exception text and API message strings.
 */
package com.e.mylibrary.exception

data class ExecutorException(
    val responseCode:Int,
    val responseMessage:String?,
    val Exception:String?,
    val ApiMessageIfAny:String?
)
