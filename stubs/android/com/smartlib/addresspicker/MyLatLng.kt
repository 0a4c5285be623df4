// Stand-in for the address picker library (com.smartlib.addresspicker), written for this project, with
// only the members the app calls.
package com.smartlib.addresspicker

import java.io.Serializable

data class MyLatLng(val lat: Double, val lng: Double) : Serializable

data class Pin(val latLng: MyLatLng, val title: String) : Serializable
