/*
 * Models a JSON reply made of a data payload, an error block and a success flag. The nested Des
 * lets Fuel parse a response body into it with Gson.
 */
package com.e.eagleuser.fragments.transportation

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataGetCenterPoint(
    val data: Data,
    val errors: Errors,
    val isSuccess: Boolean
) {
    class Des : ResponseDeserializable<DataGetCenterPoint> {
        override fun deserialize(content: String): DataGetCenterPoint = Gson().fromJson(content, DataGetCenterPoint::class.java)
    }
    data class Data(
        val ResultPrice: Int,
        val ResultTitle: String,
        val Weight: String,
        val isSameCity: Int,
        val isValid: Int
    )

    /**
     * Typing message as Any lets Gson accept any JSON type here.
     */
    data class Errors(
        val errorno: Int,
        val message: Any
    )
}
