/*
 * Models a JSON reply carrying error details, a success flag, basket rows and a total, and gives
 * Fuel a deserializer that builds it from the response text with Gson.
 */
package com.e.eagleuser.fragments.myorders

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataFavorites (

		val errors : Errors,
		val isSuccess : Boolean,
		val orders : List<Order>,
		val total : Int
) {

	data class Errors (

			val errorno : Int,
			val message : Any
	)

	data class Order (

			val BasketHashCode : String,
			val BasketNo : Int,
			val BasketProductNo : Int,
			val BasketRowID : String,
			val BasketShortTitle : String,
			val BasketShortTitle_en : String,
			val LinePrice : String,
			val ProductPicture : String
	)

	class Deserialize : ResponseDeserializable<DataFavorites> {
		override fun deserialize(content: String): DataFavorites? {
			// Gson matches JSON keys to property names exactly, case included, and returns null
			// for empty content.
			return Gson().fromJson(content,DataFavorites::class.java)
		}
	}
}
