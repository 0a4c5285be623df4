/*
 * Models a purchases-list JSON response as nested data classes that Fuel builds from a response
 * body through Gson.
 */
package com.e.eagleuser.fragments.myorders

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataMyPurchases(
    val errors: Errors,
    val isSuccess: Boolean,
    val orders: List<Order>,
    val total: Int
) {
    data class Errors(
        val errorno: Int,
        val message: Any
    )

    /**
     * Gson matches these property names to JSON keys verbatim, so the capitalized names must equal
     * the server's keys.
     */
    data class Order(
        val BasketHashCode: String,
        val BasketNo: Int,
        val BasketPrice: Int,
        val BasketShortTitle: String,
        val BasketShortTitle_en: String,
        val DeliveryAmount: Int,
        val Level: Int,
        val OrderCode: String,
        val OrderPDF: String,
        val OrderStatus: String,
        val OrderStatus_en: String,
        val OrderType: Int,
        val ProductPicture: String,
        val ProductType: Any,
        val RequestDateTime: Any,
        val isRatable: Boolean,
        val isRated: Int
    )


    class Deserializer : ResponseDeserializable<DataMyPurchases> {
        /**
         * Parses the whole body in one Gson call; malformed JSON makes Gson throw rather than
         * return null.
         */
        override fun deserialize(content: String): DataMyPurchases? =
            Gson().fromJson(content, DataMyPurchases::class.java)
    }
}
