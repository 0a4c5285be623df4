// Stand-in for the address picker library (com.smartlib.addresspicker), written for this project, with
// only the members the app calls. Starts at ARG_LAT_LNG, offers a button per pin of ARG_LIST_PIN, and
// returns an android.location.Address under RESULT_ADDRESS.
package com.smartlib.addresspicker

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import java.util.Locale

class AddressPickerActivity : Activity() {

    companion object {
        const val ARG_LAT_LNG = "ARG_LAT_LNG"
        const val ARG_LIST_PIN = "ARG_LIST_PIN"
        /** Accepted for callers; there is no map to zoom. */
        const val ARG_ZOOM_LEVEL = "ARG_ZOOM_LEVEL"
        const val RESULT_ADDRESS = "RESULT_ADDRESS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val address = EditText(this).apply { hint = "Address" }
        val coordinate = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        val latitude = EditText(this).apply { hint = "Latitude"; inputType = coordinate }
        val longitude = EditText(this).apply { hint = "Longitude"; inputType = coordinate }
        listOf(address, latitude, longitude).forEach { layout.addView(it) }

        (intent.getSerializableExtra(ARG_LAT_LNG) as? MyLatLng)?.let {
            latitude.setText(it.lat.toString())
            longitude.setText(it.lng.toString())
        }
        (intent.getSerializableExtra(ARG_LIST_PIN) as? ArrayList<*>)?.filterIsInstance<Pin>()?.forEach { pin ->
            layout.addView(Button(this).apply {
                text = pin.title
                setOnClickListener {
                    address.setText(pin.title)
                    latitude.setText(pin.latLng.lat.toString())
                    longitude.setText(pin.latLng.lng.toString())
                }
            })
        }

        val select = Button(this).apply { text = "Select" }
        layout.addView(select)
        setContentView(layout)

        select.setOnClickListener {
            val lat = latitude.text.toString().trim().toDoubleOrNull()?.takeIf { it in -90.0..90.0 }
            val lng = longitude.text.toString().trim().toDoubleOrNull()?.takeIf { it in -180.0..180.0 }
            if (lat == null) latitude.error = "Latitude from -90 to 90"
            if (lng == null) longitude.error = "Longitude from -180 to 180"
            if (lat != null && lng != null) {
                val result = Address(Locale.getDefault()).apply {
                    this.latitude = lat
                    this.longitude = lng
                    setAddressLine(0, address.text.toString())
                }
                setResult(RESULT_OK, Intent().putExtra(RESULT_ADDRESS, result))
                finish()
            }
        }
    }
}
