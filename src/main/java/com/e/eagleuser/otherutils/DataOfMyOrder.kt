/*
 * Models the JSON reply for one order and builds it from the raw response body through Gson. Fuel
 * passes the body text to Deserialize.deserialize. Gson fills the properties by matching JSON keys
 * to field names, so each name must match its key exactly, case included.
 */
package com.e.eagleuser.otherutils

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataOfMyOrder(
    val errors: Errors,
    val isSuccess: Boolean,
    val order: Order
) {
    /**
     * Because message is typed Any, Gson fills it with whatever JSON kind arrives, such as a
     * string, map, list or Double.
     */
    data class Errors(
        val errorno: Int,
        val message: Any
    )

    data class Order(
        val CenterPointID: String,
        val Color: String,
        val DeliveryAmount: Int,
        val Level: Int,
        val LocationAmount: Int,
        val LocationID: Int,
        val LocationID_Address: String,
        val LocationID_Name: String,
        val LocationID_Phone: String,
        val NewAddress: String,
        val NewLatitude: String,
        val NewLongitude: String,
        val No: Int,
        val OrderCode: String,
        val OrderDetails: String,
        val OrderPDF: String,
        val OrderStatus: String,
        val OrderStatus_en: String,
        val ProductID: Int,
        val ProductType: Any,
        val QTY: Int,
        val Size: String,
        val ThisUserID: Int,
        val Timestamp: String,
        val hasDelivery: Int,
        val hasNewLocations: Int,
        val merchant: Merchant
    ) {
        data class Merchant(
            val Address: String,
            val CompanyName: String,
            val Phone: String
        )
    }

    class Deserialize : ResponseDeserializable<DataOfMyOrder> {
        /**
         * Each call creates a new Gson. Malformed JSON makes fromJson throw, and the exception
         * leaves this method.
         */
        override fun deserialize(content: String): DataOfMyOrder = Gson().fromJson(content, DataOfMyOrder::class.java)
    }
}
