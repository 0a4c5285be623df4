// Stand-in for the Leku location picker (com.schibstedspain.leku), written for this project, with only
// the members the app calls. The place is typed in: address, latitude and longitude.
package com.schibstedspain.leku

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class LocationPickerActivity : Activity() {

    /**
     * This Builder takes no settings, and build gives an intent naming only this activity, while
     * Leku's builder takes options such as a start location and puts them into the intent.
     */
    class Builder {
        fun build(context: Context) = Intent(context, LocationPickerActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val address = EditText(this).apply { hint = "Address" }
        val coordinate = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        val latitude = EditText(this).apply { hint = "Latitude"; inputType = coordinate }
        val longitude = EditText(this).apply { hint = "Longitude"; inputType = coordinate }
        val select = Button(this).apply { text = "Select" }
        listOf(address, latitude, longitude, select).forEach { layout.addView(it) }
        setContentView(layout)

        select.setOnClickListener {
            val lat = latitude.text.toString().trim().toDoubleOrNull()?.takeIf { it in -90.0..90.0 }
            val lng = longitude.text.toString().trim().toDoubleOrNull()?.takeIf { it in -180.0..180.0 }
            if (lat == null) latitude.error = "Latitude from -90 to 90"
            if (lng == null) longitude.error = "Longitude from -180 to 180"
            if (lat != null && lng != null) {
                setResult(RESULT_OK, Intent()
                    .putExtra("latitude", lat)
                    .putExtra("longitude", lng)
                    .putExtra("location_address", address.text.toString()))
                finish()
            }
        }
    }
}
