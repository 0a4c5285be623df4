/*
 * Models an order-creation reply holding an order code, error details with two message strings,
 * and a success flag. The nested Des parses the response body with Gson.
 */
package com.e.eagleuser.fragments.transportation

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataMakeOrder(
    val OrderCode: String,
    val errors: Errors,
    val isSuccess: Boolean
) {
    class Des : ResponseDeserializable<DataMakeOrder> {
        override fun deserialize(content: String): DataMakeOrder? = Gson().fromJson(content, DataMakeOrder::class.java)
    }
    data class Errors(
        val errorno: Int,
        val message: String,
        val message_en: String
    )
}
