/*
 * Holds the home screen category response as a two-level tree of main categories, each carrying
 * its subcategories; Deserialize parses the whole JSON body with Gson for a Fuel request.
 */
package com.e.eagleuser.fragments

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataHomeMainCats(
    val categories: List<Category>,
    val errors: Errors,
    val isSuccess: Boolean
) {
    /**
     * Gson matches property names to JSON keys exactly, so MainPicture, Title and Title_en must
     * keep their spelling and case to be filled.
     */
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

    class Deserialize : ResponseDeserializable<DataHomeMainCats> {
        override fun deserialize(content: String): DataHomeMainCats {
            // A new Gson instance is built on each call.
            return Gson().fromJson(content, DataHomeMainCats::class.java)
        }
    }
}
