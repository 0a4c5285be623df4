/*
 * Models the login response (error details, success flag, token and unread count) and lets Fuel
 * build it from a JSON body through Gson.
 */
package com.e.eagleuser.activities

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataLogin (
    val errors: Errors,
    val isSuccess: Boolean,
    val token: String,
    val totalNotRead: Int
) {
    class Deserialize : ResponseDeserializable<DataLogin> {
        override fun deserialize(content: String): DataLogin = Gson().fromJson(content, DataLogin::class.java)
    }
    data class Errors (
        val errorno: Int,
        val message: Any
    )
}
