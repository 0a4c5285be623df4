/*
 * Models a JSON response with categories and their subcategories, latest products, news, an error
 * block and a success flag. A Fuel deserializer turns the raw body into this model with Gson,
 * matching JSON keys to property names exactly.
 */
package com.e.eagleuser.fragments

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataLatestProducts(
        val categories: List<Category>,
        val errors: Errors,
        val isSuccess: Boolean,
        val latestProducts: List<LatestProduct>,
        val news: List<Any>
) {
    class Deserialize : ResponseDeserializable<DataLatestProducts> {
        /**
         * Gson fills fields by reflection, so a key absent from the JSON leaves a non-null Kotlin
         * property holding null.
         */
        override fun deserialize(content: String) = Gson().fromJson(content, DataLatestProducts::class.java)
    }
    data class Category(
            val MainPicture: String,
            val No: Int,
            val Title: String,
            val Title_en: String,
            val subCats: List<SubCat>
    ) {
        data class SubCat(
                val CategoryID: Int,
                val No: Int,
                val Title: String,
                val Title_en: String
        )
    }

    data class Errors(
            val errorno: Int,
            val message: Any
    )

    /**
     * Both prices are kept as strings, not parsed numbers.
     */
    data class LatestProduct(
            val Details: String,
            val Details_en: String,
            val MainPicture: String,
            val No: Int,
            val OldPrice: String,
            val Price: String,
            val Title: String,
            val Title_en: String,
            val rate: Any
    )
}
