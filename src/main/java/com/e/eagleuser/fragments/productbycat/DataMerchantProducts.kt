/*
 * Models a JSON reply with an error block, a success flag, one merchant and its products, and lets
 * Fuel turn the body into this model through Gson.
 */
package com.e.eagleuser.fragments.productbycat

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataMerchantProducts(

        val errors: Errors,
        val isSuccess: Boolean,
        val merchant: Merchant,
        val products: List<Product>

) {

    class Deserializer : ResponseDeserializable<DataMerchantProducts> {
        /**
         * Gson matches JSON keys to property names exactly and skips Kotlin null checks, so a
         * missing key leaves a non-null property null.
         */
        override fun deserialize(content: String)=
                Gson().fromJson(content, DataMerchantProducts::class.java)
    }

    data class Errors(

            val errorno: Int,
            val message: Any

    )

    data class Merchant(
            val Address: String,
            val CompanyName: String,
            val Latitude: Double,
            val Logo: String,
            val Longitude: Double,
            val No: Int,
            val Phone: String

    )

    /**
     * Fields typed Any get whatever Gson reads: a String, a Double for any number, a map or a
     * list.
     */
    data class Product(
            val Color: List<String>,
            val Details: String,
            val Details_en: Any,
            val MainPicture: String,
            val No: Int,
            val OldPrice: String,
            val Price: String,
            val QTY: Int,
            val Size: List<String>,
            val Title: String,
            val Title_en: Any,
            val rate: Any


    )
}
