/*
 * Models a JSON reply with an errors block, success flag, order list and total, and parses
 * response text into it with Gson as a Fuel deserializer.
 */
package com.e.eagleuser.fragments.myorders

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataMyNewOrders(
    val errors: Errors,
    val isSuccess: Boolean,
    val orders: List<Order>,
    val total: Int
) {
    data class Errors(
        val errorno: Int,
        val message: Any
    )

    data class Order(
        val BasketHashCode: String,
        val BasketNo: Int,
        val BasketPrice: Int,
        val BasketProductNo: Int,
        val BasketShortTitle: String,
        val BasketShortTitle_en: String,
        val DeliveryAmount: Int,
        val Level: Int,
        val LocationID: Int,
        val OrderCode: String,
        val OrderStatus: String,
        val OrderStatus_en: String,
        val ProductPicture: String,
        val RequestDateTime: Any,
        val isRatable: Boolean,
        val isRated: Int
    )

    class Deserialize:ResponseDeserializable<DataMyNewOrders> {

        /**
         * Gson sets fields by reflection, so a key missing from the JSON leaves its non-null
         * property null.
         */
        override fun deserialize(content: String): DataMyNewOrders = Gson().fromJson(content, DataMyNewOrders::class.java)
    }


}
