/*
 * Models a JSON response holding transportation option lists, service locations with outlines, an
 * error block and a success flag, and builds it from response text. Gson fills the nested classes
 * by matching JSON keys to property names exactly, so names such as CompanyName and names_en must
 * stay as they are. Fuel hands the body string to Deserializer.
 */
package com.e.eagleuser.fragments.transportation

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DataTransportationService(
    val `data`: Data,
    val errors: Errors,
    val isSuccess: Boolean
) {
    data class Data(
        val deliveryTime: DeliveryTime,
        val deliveryType: DeliveryType,
        val internationalWeight: InternationalWeight,
        val localWeight: LocalWeight,
        val locations: List<Location>,
        val pickupTime: PickupTime,
        val productType: ProductType
    ) {
        data class DeliveryTime(
            val names: List<String>,
            val names_en: List<String>,
            val values: List<Int>
        )

        data class DeliveryType(
            val names: List<String>,
            val names_en: List<String>,
            val values: List<Int>
        )

        data class InternationalWeight(
            val names: List<String>,
            val names_en: List<String>,
            val values: List<Int>
        )

        data class LocalWeight(
            val names: List<String>,
            val names_en: List<String>,
            val values: List<Int>
        )

        data class Location(
            val CompanyName: String,
            val Directions: String,
            val HashCode: String,
            val Latitude: Double,
            val Longitude: Double,
            val poly: List<Poly>
        ) {
            /**
             * Each Poly is one latitude/longitude point of the location's outline, kept in JSON
             * order.
             */
            data class Poly(
                val Latitude: Double,
                val Longitude: Double
            )
        }

        data class PickupTime(
            val names: List<String>,
            val names_en: List<String>,
            val values: List<Int>
        )

        data class ProductType(
            val names: List<String>,
            val names_en: List<String>,
            val values: List<Int>
        )
    }

    /**
     * Because message is typed Any, Gson stores whatever JSON appears there: text becomes a
     * String, a number a Double, and an object a map.
     */
    data class Errors(
        val errorno: Int,
        val message: Any
    )

    class Deserializer : ResponseDeserializable<DataTransportationService>{
        /**
         * Gson fills fields without calling the Kotlin constructor, so a missing key leaves a
         * non-null property null at runtime. Malformed JSON throws instead of returning null.
         */
        override fun deserialize(content: String): DataTransportationService? = Gson().fromJson(content, DataTransportationService::class.java)
    }

}
