/*
 * Holds a user profile response; Gson fills each property from the JSON key of the same name, and
 * Deserializer lets a Fuel request hand back this parsed object.
 */
package com.e.eagleuser.fragments

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataGetProfile(
    val Address: String,
    val Email: String,
    val FirstName: String,
    val LastName: String,
    val Latitude: Double,
    val Longitude: Double,
    val Phone: String,
    val UserProviderName: String,
    val ZipCode: String,
    val errors: Errors,
    val id: Int,
    val isSuccess: Boolean,
    val totalNotRead: Int
) {
    /**
     * message is typed Any, so Gson stores whatever JSON value arrives, such as a string, number,
     * map or list.
     */
    data class Errors(
        val errorno: Int,
        val message: Any
    )

    class Deserializer : ResponseDeserializable<DataGetProfile> {
        override fun deserialize(content: String): DataGetProfile {
            return Gson().fromJson(content, DataGetProfile::class.java)
        }
    }
}
