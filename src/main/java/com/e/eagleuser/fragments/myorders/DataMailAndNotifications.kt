/*
 * Models a mail-and-notifications response, with an error block, a success flag, the notifications
 * and an unread count. A nested deserializer lets a Fuel request turn the JSON body into this
 * model with Gson.
 */
package com.e.eagleuser.fragments.myorders

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataMailAndNotifications(
    val errors: Errors,
    val isSuccess: Boolean,
    val notifications: List<Notification>,
    val totalNotRead: Int
) {

    /**
     * Gson fills properties by matching JSON keys to property names, so Notification's capitalized
     * names must match the response keys exactly.
     */
    class deserializer : ResponseDeserializable<DataMailAndNotifications> {
        override fun deserialize(content: String): DataMailAndNotifications =
            Gson().fromJson(
                content,
                DataMailAndNotifications::class.java
            )
    }

    data class Errors(
        val errorno: Int,
        val message: Any
    )

    data class Notification(
        val CurrentTimeStamp: String,
        val CustomID: String,
        val CustomLinkURL: String,
        val Details: String,
        val Details_en: String,
        val HashCode: String,
        val No: Int,
        val SenderID: Int,
        val SubTitle: String,
        val SubTitle_en: String,
        val Title: String,
        val Title_en: String,
        val isRead: String
    )
}
