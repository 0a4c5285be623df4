/*
 * Shows and edits the signed-in user's profile against a remote endpoint. On create it picks a
 * left-to-right or right-to-left layout from the stored language, reads the stored bearer token,
 * then fetches the profile to fill the form. The update button hides the form and posts the typed
 * fields together with the coordinates and address text held in the companion object, then fetches
 * again on success. The address picker's result overwrites those same companion fields, so each
 * update sends whichever values were written last. USER_TOKEN must be set before getProfile or
 * updateProfile runs, which onCreate does first.
 */
package com.e.eagleuser.activities

import android.content.Intent
import android.location.Address
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.e.eagleuser.R
import com.e.eagleuser.fragments.DataGetProfile
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import com.google.android.material.button.MaterialButton
import com.smartlib.addresspicker.AddressPickerActivity
import com.smartlib.addresspicker.MyLatLng
import com.smartlib.addresspicker.Pin
import org.json.JSONObject

class EditProfileActivity : AppCompatActivity()  {

    /**
     * These fields belong to the class, not the instance, so they are shared by every instance and
     * keep their values after the activity finishes.
     */
    companion object {
        /**
         * Matched in onActivityResult to recognise the address picker's result.
         */
        val REQUEST_ADDRESS = 132

        var USER_TOKEN : String? = null
        var googleAddress : String? = null
        var Latitude : String? = null
        var Longitude : String? = null

        var Language : String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any stored value other than "en" selects the right-to-left "_ar" layout.
        Language = SharedHelper.getKey(this, "Language").toString()
        if (Language == "en") {

            // layoutDirection exists only from API 17; older devices load the layout without a
            // forced direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                //to change layout left to right
                window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            setContentView(R.layout.activity_edit_profile)

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                //to change layout right to left
                window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            setContentView(R.layout.activity_edit_profile_ar)

        }

        // Read before getProfile because both requests send it as the bearer token.
        USER_TOKEN = SharedHelper.getKey(this, "USER_TOKEN").toString()


        getProfile()


        findViewById<ImageView>(R.id.ic_back)?.setOnClickListener {
            finish()
        }

        findViewById<MaterialButton>(R.id.btnUpdate)?.setOnClickListener{

            // The form stays hidden while the update runs; the response callback shows it again.
            findViewById<ScrollView>(R.id.scrollable)?.visibility = View.GONE
            updateProfile()

        }

        findViewById<TextView>(R.id.picklocation)?.setOnClickListener {
            val intent = Intent(this, AddressPickerActivity::class.java)
            // The picker opens on fixed coordinates at zoom 12 with two labelled pins, and its
            // result returns through onActivityResult.
            intent.putExtra(AddressPickerActivity.ARG_LAT_LNG, MyLatLng(42.329989, -122.31))
            intent.putExtra(AddressPickerActivity.ARG_LIST_PIN, arrayListOf(Pin(MyLatLng(42.329989, -122.310), "Work")
                , Pin(MyLatLng(42.023123, -122.234140), "Home")
            ))
            intent.putExtra(AddressPickerActivity.ARG_ZOOM_LEVEL, 12f)
            startActivityForResult(intent, REQUEST_ADDRESS)
        }
    }

    fun getProfile() {
        findViewById<ImageView>(R.id.img_loading)?.visibility = View.VISIBLE
        Glide.with(this).load(R.drawable.ic_loading).into(findViewById<ImageView>(R.id.img_loading))

        Fuel.get("https://api.shop.example/client/profile")
            .authentication()
            .bearer(USER_TOKEN!!)
            .responseObject(DataGetProfile.Deserializer()) { _, _, result ->
                val(profile, erro) = result
                findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                findViewById<ScrollView>(R.id.scrollable)?.visibility = View.VISIBLE
                profile?.let {
                    // Only a successful response fills the fields and overwrites the stored
                    // coordinates; otherwise earlier values remain.
                    if(profile.isSuccess){
                       findViewById<EditText>(R.id.textViewFirstName)?.setText(profile.FirstName)
                       findViewById<EditText>(R.id.textViewLastName)?.setText(profile.LastName)
                       findViewById<EditText>(R.id.textViewEmail)?.setText(profile.Email)
                       findViewById<EditText>(R.id.textViewPhone)?.setText(profile.Phone)
                       findViewById<EditText>(R.id.textViewAddress)?.setText(profile.Address)
                        // Kept as strings because updateProfile posts them as form parameters.
                        Latitude = profile.Latitude.toString()
                        Longitude = profile.Longitude.toString()
                    }
                }
            }
    }

    fun updateProfile() {
        findViewById<ImageView>(R.id.img_loading)?.visibility = View.VISIBLE
        Glide.with(this).load(R.drawable.ic_loading).into(findViewById<ImageView>(R.id.img_loading))

        var firstName = findViewById<EditText>(R.id.textViewFirstName)
        var lastName = findViewById<EditText>(R.id.textViewLastName)
        var email = findViewById<EditText>(R.id.textViewEmail)
        var phone = findViewById<EditText>(R.id.textViewPhone)
        var address = findViewById<EditText>(R.id.textViewAddress)

        // Without a picked address a placeholder text is sent, and because the field is shared it
        // stays there for later updates.
        if(googleAddress.isNullOrEmpty()){
            googleAddress = "google address not found"
        }

        val details = listOf(
            "FirstName" to firstName?.text.toString(),
            "LastName" to lastName?.text.toString(),
            "email" to email?.text.toString(),
            "phone" to phone?.text.toString(),
            "address" to address?.text.toString(),
            "googleAddress" to googleAddress,
            "Latitude" to Latitude,
            "Longitude" to Longitude,
        )

            Fuel.post("https://api.shop.example/client/profile", details)
            .authentication()
            .bearer(USER_TOKEN!!)
            .responseString { result ->
                findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                findViewById<ScrollView>(R.id.scrollable)?.visibility = View.VISIBLE
                // A null error means success: the body is parsed as JSON and its Message_en text
                // is shown, whatever the layout language.
                if (result.component2() == null){
                    val jObject  = JSONObject(result.get())
                    val message = jObject.getString("Message_en")
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    // Reloading after a successful save refills the form with what the server now
                    // holds.
                    getProfile()
                }else{
                    // On failure the exception message is shown and the form keeps what the user
                    // typed.
                    Toast.makeText(this, result.component2()?.exception?.message, Toast.LENGTH_SHORT).show()
                }

            }


    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or another request code leaves the stored coordinates and address
        // unchanged.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            val address: Address? = data?.getParcelableExtra(AddressPickerActivity.RESULT_ADDRESS)
            Latitude = address?.latitude.toString()
            Longitude = address?.longitude.toString()
            // The first line of the picked address becomes the googleAddress sent with the next
            // update.
            googleAddress = address?.getAddressLine(0)
        }

    }

}
