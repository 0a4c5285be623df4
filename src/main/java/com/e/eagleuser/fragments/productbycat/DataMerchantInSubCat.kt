/*
 * Models the JSON returned for a category's subcategories: an error block, a success flag and
 * subcategories, each with its merchants and their count. Deserialzer lets Fuel turn the response
 * body into this type with Gson, matching JSON keys to these property names.
 */
package com.e.eagleuser.fragments.productbycat

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataMerchantInSubCat(
    val errors: Errors,
    val isSuccess: Boolean,
    val sub: List<Sub>
) {
    data class Errors(
        val errorno: Int,
        val message: Any
    )

    data class Sub(
        val CategoryID: Int,
        val No: Int,
        val Title: String,
        val Title_en: String,
        val merchants: List<Merchant>,
        val merchantsCount: Int
    ) {
        data class Merchant(
            val CompanyName: String,
            val Logo: String,
            val No: Int,
            val Phone: String,
            val SubCategoryID: Int
        )
    }

    class Deserialzer : ResponseDeserializable<DataMerchantInSubCat> {
        override fun deserialize(content: String): DataMerchantInSubCat {
            return Gson().fromJson(content, DataMerchantInSubCat::class.java)
        }
    }
}
