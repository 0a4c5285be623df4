/*
 * Models a JSON reply listing sub-categories with their merchants, plus a success flag and an
 * error block, and lets Fuel parse that reply into this model through Gson.
 */
package com.e.eagleuser.fragments.productbycat

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataSubCatOfMainCat(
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

    class Desrializer : ResponseDeserializable<DataSubCatOfMainCat> {
        /**
         * Gson matches JSON keys to property names exactly, so renaming a property such as
         * Title_en leaves it unfilled.
         */
        override fun deserialize(content: String) =
            Gson().fromJson(content, DataSubCatOfMainCat::class.java)
    }
}
