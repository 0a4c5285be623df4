/*
 * Runs a three-step form for a transport order. Step one takes the delivery type, product type,
 * name, weight and sender location; step two takes the recipient and destination; step three takes
 * details and the pickup and delivery options, then shows a price, asks for confirmation and posts
 * the order. screenCount decides which of ll1, ll2 and ll3 is visible. loadData fills the option
 * lists that the pickers read. onActivityResult stores the coordinates, using
 * forcheckmylocOrNearKnownLoc to pick the field. A date choice runs onDateSet and then onTimeSet,
 * with dateCheck naming the target field.
 */
package com.e.eagleuser.fragments.transportation

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.e.eagleuser.R
import com.e.eagleuser.activities.SuccessMakeOrder
import com.e.eagleuser.fragments.Transportation
import com.e.eagleuser.fragments.productbycat.ProductDetails
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import com.schibstedspain.leku.LocationPickerActivity

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_transportaton_make_order.*

import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment listens for its own date and time dialogs, so one onDateSet and one onTimeSet pair
 * serves both the pickup field and the delivery field.
 */
class TransportationMakeOrder : Fragment(),DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * These hold the zero-padded month and day from onDateSet until onTimeSet builds the text. For
     * example, the picker's month 2 becomes myMonth 3, stored as "03".
     */
    var MODIFY_MONTH = ""
    var myDayStr = ""
    /**
     * Set in onCreateView from a toString() result, so the later USER_TOKEN!! calls find a value.
     * The Fuel calls send it as a bearer token, while makeOrder puts it unchanged in the
     * Authorization header.
     */
    var USER_TOKEN: String? = null
    /**
     * Compared with "en" in loadData to choose names_en or names for every option list.
     */
    lateinit var GetLanguage: String
    /**
     * Ranges from 0 to 2 and matches the visible layout: 0 is ll1, 1 is ll2, 2 is ll3. The main
     * button moves it forward and imageView moves it back.
     */
    var screenCount = 0
    /**
     * The NAME and VALUE lists run in parallel, so index i in one matches index i in the other.
     * The array is a copy of the names for a picker. Despite the _EN suffix, it holds the names
     * list for the current language.
     */
    var listtypeofdeliveryserviceNAME = ArrayList<String>()
    var listtypeofdeliveryserviceVALUE = ArrayList<String>()
    var arraydeliveryTypeNAME_EN: Array<String> = arrayOf()

    var listtypeofproductTypeNAME = ArrayList<String>()
    var listtypeofproductTypeVALUE = ArrayList<String>()
    var arrayproductTypeNAME_EN: Array<String> = arrayOf()

    var listtypeoflocalWeightNAME = ArrayList<String>()
    var listtypeoflocalWeightVALUE = ArrayList<String>()
    var arraylocalWeightNAME_EN: Array<String> = arrayOf()

    var listtypeofInternationalWeightNAME = ArrayList<String>()
    var listtypeofInternationalWeightVALUE = ArrayList<String>()
    var arrayInternationalWeightNAME_EN: Array<String> = arrayOf()

    var listtypeofSpcifyPickupWeightNAME = ArrayList<String>()
    var listtypeofSpcifyPickupWeightVALUE = ArrayList<String>()
    var arraySpcifyPickupWeightNAME_EN: Array<String> = arrayOf()

    /**
     * Sent both to the price request and to the order. It stays null until something assigns it.
     */
    var deliveryType: String? = null
    /**
     * productType, localWeight, hasDeliveryTime and SpcifyPickup are lateinit and are read by
     * makeOrder and calculatePrice. Reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productType: String
    lateinit var localWeight: String
    /**
     * Sender coordinates (latp, lngp) and receiver coordinates (latr, lngr) are kept as text from
     * onActivityResult. They are null until a place is picked, and both outgoing requests send
     * them as they are.
     */
    var latp: String? = null
    var lngp: String? = null
    var latr: String? = null
    var lngr: String? = null
    /**
     * 0 means the next location result fills the sender fields; any other value means it fills the
     * receiver fields.
     */
    var forcheckmylocOrNearKnownLoc = 0

    var arrayhasDeliveryTimeNAME_EN: Array<String> = arrayOf()
    var listtypeofhasDeliveryTimeNAME = ArrayList<String>()
    var listtypeofhasDeliveryTimeVALUE = ArrayList<String>()
    lateinit var hasDeliveryTime: String

    /**
     * Today's date, used as the starting selection of the date picker. month is 0-based, as
     * Calendar.MONTH returns it.
     */
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0

    /**
     * The chosen date and time. myMonth is already 1-based, because onDateSet adds 1.
     */
    var myYear:Int = 0
    var myMonth:Int = 0
    var myDay:Int =0
    var myHour:Int=0
    var myMinute:Int=0
    /**
     * The current time, used as the starting selection of the time picker. Inside onTimeSet, the
     * parameter of the same name hides minute.
     */
    var hour:Int = 0
    /**
     * 0 sends the built date-time text to textViewSpcifydate; 1 sends it to
     * textViewSpecifyDeliveryDate.
     */
    var dateCheck = 0
    var minute: Int = 0

    lateinit var SpcifyPickup : String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // USER_TOKEN
        USER_TOKEN = SharedHelper.getKey(requireActivity(), "USER_TOKEN").toString()
        // Read before view() inflates the layout, so loadData later finds the language already
        // set.
        GetLanguage = SharedHelper.getKey(requireActivity(), "Language").toString()

        // Besides inflating the layout, view() sets the layout direction of the whole window.
        return view(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // checkValidation1 runs on every press, even on steps two and three, so a step only
        // advances when the first screen's fields are still filled.
        button.setOnClickListener {
           if (checkValidation1()){
               if (screenCount == 0){
                   screenCount = 1
                   ll1.visibility = View.GONE
                   ll2.visibility = View.VISIBLE
                   imageView5.setImageResource(R.drawable.img2)
               }
               else if (screenCount == 1){
                   // Step two also needs the recipient fields. Passing this check moves to step
                   // three and asks for the price.
                   if (checkValidation2()){
                       screenCount = 2
                       ll1.visibility = View.GONE
                       ll2.visibility = View.GONE
                       ll3.visibility = View.VISIBLE
                       imageView5.setImageResource(R.drawable.img3)
                       // The price request runs when step three opens, because it needs the sender
                       // coordinates from step one and the receiver coordinates from step two.
                       calculatePrice()
                   }
                   else checkValidation2()
               }
               else if (screenCount == 2){
                   // On the last step, a full form opens the confirmation dialog. makeOrder runs
                   // only from that dialog's yes button.
                   if (checkValidation3()){
                       takeAction()
                   }
                   else checkValidation3()
               }
           }
            else(checkValidation1())
        }

        // Back reverses one step and restores the matching step image. On the first step it closes
        // the hosting activity.
        imageView.setOnClickListener {
            if (screenCount == 0){
                requireActivity().finish()
            }
            else if (screenCount == 1){
                imageView5.setImageResource(R.drawable.img12)
                screenCount = 0
                ll2.visibility = View.GONE
                ll3.visibility = View.GONE
                ll1.visibility = View.VISIBLE
            }
            else if (screenCount == 2){
                imageView5.setImageResource(R.drawable.img2)
                screenCount = 1
                ll3.visibility = View.GONE
                ll1.visibility = View.GONE
                ll2.visibility = View.VISIBLE
            }
        }

        // The name arrays are filled only when loadData succeeds; before that the pickers open
        // empty.
        textViewdeliverytype?.setOnClickListener(DeliveryTypeClickListener(this))
        textViewproductType?.setOnClickListener(ProductTypeClickListener(this))
        textViewlocalWeight?.setOnClickListener(LocalWeightClickListener(this))

        // Both pickers share one request code; the flag tells onActivityResult which field to fill
        textViewYourLocation?.setOnClickListener {
            forcheckmylocOrNearKnownLoc = 0
            val locationPickerIntent = LocationPickerActivity.Builder()
                .build(getActivity()!!)
            startActivityForResult(locationPickerIntent, ProductDetails.REQUEST_PICKUP_ADDRESS)
        }
        textViewKnowPlaces?.setOnClickListener {
            forcheckmylocOrNearKnownLoc = 1
            val locationPickerIntent = LocationPickerActivity.Builder()
                .build(getActivity()!!)
            startActivityForResult(locationPickerIntent, ProductDetails.REQUEST_PICKUP_ADDRESS)
        }

        textViewSpcifyPickupTime?.setOnClickListener(SpecifyPickupClickListener(this))
        textViewSpecifyDelivery?.setOnClickListener(DeliveryOptionClickListener(this))

        textViewSpcifydate?.setOnClickListener{
           // Sets the flag before the dialog opens, because onTimeSet reads it only after the user
           // picks both a date and a time.
           dateCheck = 0
            val c: Calendar = Calendar.getInstance()
            day = c.get(Calendar.DAY_OF_MONTH)
            month = c.get(Calendar.MONTH)
            year = c.get(Calendar.YEAR)
            DatePickerDialog(getActivity()!!, this, year, month, day).show()
        }

        textViewSpecifyDeliveryDate?.setOnClickListener {
            // Same flow as the pickup date, but flag 1 sends the final text to the delivery date
            // field.
            dateCheck = 1
            val c: Calendar = Calendar.getInstance()
            day = c.get(Calendar.DAY_OF_MONTH)
            month = c.get(Calendar.MONTH)
            year = c.get(Calendar.YEAR)
            DatePickerDialog(getActivity()!!, this, year, month, day).show()
        }

        // Runs each time the view is created, so the option lists are fetched again after a view
        // is recreated.
        loadData()
    }

    /**
     * Checks the fields in screen order and marks only the first empty one. If the delivery type
     * and the name are both empty, only the delivery type shows the error. It returns true only
     * when every field is filled.
     */
    fun checkValidation1() : Boolean {
        if (textViewdeliverytype?.text.isNullOrEmpty()){
            textViewdeliverytype?.error = getString(R.string.required)
        }
        else if (textViewproductType?.text.isNullOrEmpty()){
            textViewproductType?.error = getString(R.string.required)
        }
        else if (etRequestName?.text.isNullOrEmpty()){
            etRequestName?.error = getString(R.string.required)
        }
        else if (textViewlocalWeight?.text.isNullOrEmpty()){
            textViewlocalWeight?.error = getString(R.string.required)
        }
        else if (textViewYourLocation?.text.isNullOrEmpty()){
            textViewYourLocation?.error = getString(R.string.required)
        }
        else{
            return true
        }

        return false
    }
    /**
     * Same first-empty-field rule for the recipient name, the recipient contact and the
     * destination.
     */
    fun checkValidation2() : Boolean {

        if (etNameOfReciepent?.text.isNullOrEmpty()){
            etNameOfReciepent?.error = getString(R.string.required)
        }
        else if (etContactOfReciepent?.text.isNullOrEmpty()){
            etContactOfReciepent?.error = getString(R.string.required)
        }
        else if (textViewKnowPlaces?.text.isNullOrEmpty()){
            textViewKnowPlaces?.error = getString(R.string.required)
        }
        else{
            return true
        }

        return false
    }

    /**
     * Same first-empty-field rule for the details and the two option fields of the last step.
     */
    fun checkValidation3() : Boolean {

        if (etDetails?.text.isNullOrEmpty()){
            etDetails?.error = getString(R.string.required)
        }
        else if (textViewSpcifyPickupTime?.text.isNullOrEmpty()){
            textViewSpcifyPickupTime?.error = getString(R.string.required)
        }
        else if (textViewSpecifyDelivery?.text.isNullOrEmpty()){
            textViewSpecifyDelivery?.error = getString(R.string.required)
        }
        else{
            return true
        }

        return false
    }

    /**
     * Fetches all option lists in one authenticated GET, deserialized by
     * DataTransportationService.Deserializer. A progress dialog stays up until the callback runs,
     * whether the call succeeds or fails.
     */
    fun loadData() {

        val progressDialog = ProgressDialog(requireActivity())
        progressDialog.setTitle(getString(R.string.loading))
        progressDialog.setMessage(getString(R.string.pleasewait))
        progressDialog.show()

        Fuel.get("https://api.shop.example/client/delivery/load").authentication()
            .bearer(USER_TOKEN!!).responseObject(DataTransportationService.Deserializer()) { request, response, result ->
                progressDialog.dismiss()
                val (service, error) = result

                // All lists are cleared before refilling, so a repeated load replaces the entries
                // instead of adding them again.
                if (error == null){
                    listtypeofInternationalWeightNAME.clear()
                    listtypeofInternationalWeightVALUE.clear()

                    listtypeofSpcifyPickupWeightNAME.clear()
                    listtypeofSpcifyPickupWeightVALUE.clear()

                    listtypeofdeliveryserviceNAME.clear()
                    listtypeofdeliveryserviceVALUE.clear()
                    listtypeoflocalWeightNAME.clear()
                    listtypeoflocalWeightVALUE.clear()
                    listtypeofproductTypeVALUE.clear()

                    listtypeofhasDeliveryTimeNAME.clear()
                    listtypeofhasDeliveryTimeVALUE.clear()

                    listtypeofproductTypeNAME.clear()


                    val res = service?.data

                    // When the answer has no data, the lists stay empty, but the arrays keep
                    // whatever an earlier load put there.
                    if (res != null){

                        // The same values feed both branches; only the displayed names change with
                        // the language.
                        if (GetLanguage == "en"){
                            listtypeofdeliveryserviceNAME.addAll(res.deliveryType.names_en)
                            for (str in res.deliveryType.values){
                                // toInt().toString() rewrites each value in plain integer form, so
                                // "07" becomes "7". A value that is not an integer throws
                                // NumberFormatException inside this callback.
                                listtypeofdeliveryserviceVALUE.add(str.toInt().toString())
                            }
                            // A new array replaces the old one. Any picker built earlier keeps its
                            // own reference to the old array.
                            arraydeliveryTypeNAME_EN = listtypeofdeliveryserviceNAME.toTypedArray()

                            listtypeofproductTypeNAME.addAll(res.productType.names_en)
                            for (str in res.productType.values){
                                listtypeofproductTypeVALUE.add(str.toInt().toString())
                            }
                            arrayproductTypeNAME_EN = listtypeofproductTypeNAME.toTypedArray()

                            listtypeoflocalWeightNAME.addAll(res.localWeight.names_en)
                            for (str in res.localWeight.values){
                                listtypeoflocalWeightVALUE.add(str.toInt().toString())
                            }
                            arraylocalWeightNAME_EN = listtypeoflocalWeightNAME.toTypedArray()

                            listtypeofInternationalWeightNAME.addAll(res.internationalWeight.names_en)
                            for (str in res.internationalWeight.values){
                                listtypeofInternationalWeightVALUE.add(str.toInt().toString())
                            }
                            arrayInternationalWeightNAME_EN = listtypeofInternationalWeightNAME.toTypedArray()

                            listtypeofSpcifyPickupWeightNAME.addAll(res.pickupTime.names_en)
                            for (str in res.pickupTime.values){
                                listtypeofSpcifyPickupWeightVALUE.add(str.toInt().toString())
                            }
                            arraySpcifyPickupWeightNAME_EN = listtypeofSpcifyPickupWeightNAME.toTypedArray()

                            listtypeofhasDeliveryTimeNAME.addAll(res.deliveryTime.names_en)
                            for (str in res.deliveryTime.values){
                                listtypeofhasDeliveryTimeVALUE.add(str.toInt().toString())
                            }
                            arrayhasDeliveryTimeNAME_EN = listtypeofhasDeliveryTimeNAME.toTypedArray()

                        }

                        else {
                            listtypeofdeliveryserviceNAME.addAll(res.deliveryType.names)
                            for (str in res.deliveryType.values){
                                listtypeofdeliveryserviceVALUE.add(str.toInt().toString())
                            }
                            arraydeliveryTypeNAME_EN = listtypeofdeliveryserviceNAME.toTypedArray()

                            listtypeofproductTypeNAME.addAll(res.productType.names)
                            for (str in res.productType.values){
                                listtypeofproductTypeVALUE.add(str.toInt().toString())
                            }
                            arrayproductTypeNAME_EN = listtypeofproductTypeNAME.toTypedArray()

                            listtypeoflocalWeightNAME.addAll(res.localWeight.names)
                            for (str in res.localWeight.values){
                                listtypeoflocalWeightVALUE.add(str.toInt().toString())
                            }
                            arraylocalWeightNAME_EN = listtypeoflocalWeightNAME.toTypedArray()

                            listtypeofInternationalWeightNAME.addAll(res.internationalWeight.names)
                            for (str in res.internationalWeight.values){
                                listtypeofInternationalWeightVALUE.add(str.toInt().toString())
                            }
                            arrayInternationalWeightNAME_EN = listtypeofInternationalWeightNAME.toTypedArray()

                            listtypeofSpcifyPickupWeightNAME.addAll(res.pickupTime.names)
                            for (str in res.pickupTime.values){
                                listtypeofSpcifyPickupWeightVALUE.add(str.toInt().toString())
                            }
                            arraySpcifyPickupWeightNAME_EN = listtypeofSpcifyPickupWeightNAME.toTypedArray()

                            listtypeofhasDeliveryTimeNAME.addAll(res.deliveryTime.names)
                            for (str in res.deliveryTime.values){
                                listtypeofhasDeliveryTimeVALUE.add(str.toInt().toString())
                            }
                            arrayhasDeliveryTimeNAME_EN = listtypeofhasDeliveryTimeNAME.toTypedArray()

                        }

                    }

                } else {
                    // Shows the library's error message, and every list stays cleared.
                    Toast.makeText(requireActivity(), error.message, Toast.LENGTH_SHORT).show()
                }
            }

    }

    /**
     * Both location fields use the same request code. A cancelled picker (resultCode not
     * RESULT_OK) changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ProductDetails.REQUEST_PICKUP_ADDRESS && resultCode == RESULT_OK) {

            // The flag is set to 1 after a sender result, so a further result with no new click
            // fills the receiver fields.
            if (forcheckmylocOrNearKnownLoc == 0){
                forcheckmylocOrNearKnownLoc = 1
                // When an extra is missing, getDoubleExtra gives 0.0. When data is null, the value
                // is null and toString() stores the text "null".
                val latitude = data?.getDoubleExtra("latitude", 0.0)
                val longitude = data?.getDoubleExtra("longitude", 0.0)

                latp = latitude.toString()
                lngp = longitude.toString()

                // The picked address also fills a second view, as well as the field that
                // validation checks.
                textViewYourLocation?.setText(data?.getStringExtra("location_address"))
                textViewRecevingAdd?.text = data?.getStringExtra("location_address")
            }

            else{
                val latitude = data?.getDoubleExtra("latitude", 0.0)
                val longitude = data?.getDoubleExtra("longitude", 0.0)

                latr = latitude.toString()
                lngr = longitude.toString()

                // The destination field is what checkValidation2 requires and what makeOrder sends
                // as receiverAddress.
                textViewKnowPlaces?.setText(data?.getStringExtra("location_address"))
                textViewDeliveryPoint?.text = data?.getStringExtra("location_address")
            }
        }
    }

    /**
     * DatePicker months are 0-based, so 1 is added before padding. For example, the picker's month
     * 2 and day 5 become "03" and "05".
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        myDay = dayOfMonth
        myYear = year
        myMonth = month+1

        val c: Calendar = Calendar.getInstance()
        hour = c.get(Calendar.HOUR_OF_DAY)
        minute = c.get(Calendar.MINUTE)

        if (myMonth <= 9){
            MODIFY_MONTH = "0"+myMonth
        }
        else{
            MODIFY_MONTH = myMonth.toString()
        }

        if (myDay <= 9){
            myDayStr = "0"+myDay
        }
        else{
            myDayStr = myDay.toString()
        }
        // The time picker opens at the current time in 24-hour mode. The final text is built only
        // when it returns.
        TimePickerDialog(getActivity(), this, hour, minute, true).show()
    }

    /**
     * Pads the hour and minute to two digits, so 9 and 7 become "09:07". The full text has the
     * form yyyy-MM-dd HH:mm, and dateCheck chooses the field that receives it.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        myHour = hourOfDay
        myMinute = minute

        var MHour = ""
        var MMinute = ""
        if (hourOfDay <= 9){
            MHour = "0"+myHour
        }
        else{
            MHour = hourOfDay.toString()
        }

        if (myMinute <= 9){
            MMinute = "0"+myMinute
        }
        else{
            MMinute = myMinute.toString()
        }

        if (dateCheck == 0){
            textViewSpcifydate?.setText(myYear.toString()+"-"+MODIFY_MONTH+"-"+myDayStr+" "+MHour+":"+MMinute)
        }
        else textViewSpecifyDeliveryDate.setText(myYear.toString()+"-"+MODIFY_MONTH+"-"+myDayStr+" "+MHour+":"+MMinute)

    }

    /**
     * Posts the order as form body parameters. It runs only from the confirmation dialog, after
     * all three validations have passed.
     */
    fun makeOrder(){
        val progressDialog = ProgressDialog(requireActivity())
        progressDialog.setTitle(R.string.loading)
        progressDialog.setMessage(activity?.getString(R.string.pleasewait))
        progressDialog.show()
        // The logged senderNewLocation is the request name text, while the body sends the constant
        // "1".
        Log.e("TransportationMakeOrder","productType: $productType")
        Log.e("TransportationMakeOrder","deliveryType: $deliveryType")
        Log.e("TransportationMakeOrder","productName: ${etRequestName?.text.toString()}")
        Log.e("TransportationMakeOrder","senderNewLocation: ${etRequestName?.text.toString()}")
        Log.e("TransportationMakeOrder","hasDeliveryTime: $hasDeliveryTime")

        Log.e("TransportationMakeOrder","hasPickupTime: $SpcifyPickup")

        Log.e("TransportationMakeOrder","deliveryTime: ${textViewSpecifyDeliveryDate.text.toString()}")


        AndroidNetworking.post("https://api.shop.example/client/delivery/order")
            .addHeaders("Authorization",USER_TOKEN)
            .addBodyParameter("productName", etRequestName?.text.toString())
            .addBodyParameter("otherDetails", etDetails?.text.toString())
            .addBodyParameter("senderNewLocation", "1")
            .addBodyParameter("senderLat", latp)
            .addBodyParameter("senderLong", lngp)
            .addBodyParameter("deliveryType", deliveryType)
            .addBodyParameter("receiverName", etNameOfReciepent?.text.toString())
            .addBodyParameter("receiverAddress", textViewKnowPlaces?.text.toString())
            .addBodyParameter("receiverPhone", etContactOfReciepent?.text.toString())
            .addBodyParameter("receiverLat", latr)
            .addBodyParameter("receiverLong", lngr)

            .addBodyParameter("hasPickupTime", SpcifyPickup)
            .addBodyParameter("hasDeliveryTime",hasDeliveryTime )

            .addBodyParameter("pickupTime",textViewSpcifydate.text.toString())
            .addBodyParameter("deliveryTime",textViewSpecifyDeliveryDate.text.toString().trimEnd())

            .addBodyParameter("productType", productType)
            .addBodyParameter("weight", localWeight)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener{
                override fun onResponse(response: JSONObject?) {
                    Log.e("TransportationMakeOrder","onResponse: $response")
                    progressDialog.dismiss()
                    // getString turns a JSON true into the text "true", so both a boolean true and
                    // the string "true" pass this check.
                    if (response?.getString("isSuccess").equals("true")){
                        Toast.makeText(requireActivity(),"Your order was added successfully, our specialist will contact you soon.", Toast.LENGTH_SHORT).show()
                        // The order code from the answer is kept under the key "OrderCode".
                        SharedHelper.putKey(requireActivity(),"OrderCode",response?.getString("OrderCode"))
                        // The success screen opens only for an accepted order. finishAffinity closes
                        // the activities below it, so Back cannot return to the filled form.
                        requireActivity().startActivity(Intent(requireActivity(), SuccessMakeOrder::class.java))
                        requireActivity().finishAffinity()
                    } else {
                        // The opt calls give null when "errors" or "message_en" is missing, and
                        // the toast then shows that null text.
                        Toast.makeText(requireActivity(), response?.optJSONObject("errors")?.optString("message_en"), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(anError: ANError?) {
                    Log.e("TransportationMakeOrder","onResponse: ${anError?.errorBody}")
                    progressDialog.dismiss()
                    // An answer is JSON with an "errors" entry. getString followed by JSONObject
                    // accepts "errors" either as a nested object or as a string holding JSON. The
                    // English message is shown whatever the chosen language. With no answer (no
                    // network, a timeout) or one that is not JSON, the error's own message shows.
                    try {
                        val jsonObj = JSONObject(anError?.errorBody ?: "")
                        val errors = JSONObject(jsonObj.getString("errors"))
                        Toast.makeText(requireActivity(),errors.getString("message_en"), Toast.LENGTH_SHORT).show()
                    } catch (e: JSONException) {
                        Toast.makeText(requireActivity(), anError?.message, Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }

    /**
     * Builds a custom confirmation dialog showing the total cost. Yes closes it and places the
     * order; cancel only closes it.
     */
    fun takeAction(){
        val dialog = Dialog(requireActivity())
        dialog.setContentView(R.layout.confirmationpopup)

        val yesBtn = dialog.findViewById<CardView>(R.id.ok)
        val noBtn = dialog.findViewById<CardView>(R.id.btn_cancel)
        val textdisplay = dialog.findViewById<TextView>(R.id.editTextTextEmailAddress2)
        // The cost is whatever textViewPriceIQD holds now. If the price request has not returned
        // yet, it is the view's earlier text.
        textdisplay.text =  getString(R.string.totalcostservice) + " " +textViewPriceIQD.text.toString()+" "+getString(R.string.areyousurewanttoorder)

        yesBtn?.setOnClickListener {
            dialog.dismiss()
            makeOrder()
        }
        noBtn?.setOnClickListener {
            dialog.dismiss()
        }

        // The transparent window background leaves only the inflated layout's views visible over
        // the blurred screen.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()
    }

    /**
     * Sends both coordinate pairs, the weight and the delivery type as POST parameters and shows
     * ResultPrice in textViewPriceIQD. No progress dialog is shown, so the price appears whenever
     * the answer arrives.
     */
    fun calculatePrice(){

        val parameters = listOf(
            "from_lat" to latp,
            "from_long" to lngp,
            "to_lat" to latr,
            "to_long" to lngr,
            "weight" to localWeight,
            "deliveryType" to deliveryType,
        )

        Fuel.post("https://api.shop.example/client/delivery/centerPoints?",parameters)
            .authentication()
            .bearer(USER_TOKEN!!)
            .responseObject(DataGetCenterPoint.Des()) { request, response, result ->
                val (centerPoint, error) = result

                if (error == null){
                    // When data is null, the price view keeps its previous text.
                    val res = centerPoint?.data
                    if (res != null){
                        textViewPriceIQD.text = res.ResultPrice.toString()
                        Log.e("TransportationMakeOrder","calculatePrice: ${res.ResultPrice}")
                    }
                } else {
                    Toast.makeText(requireActivity(), error.message, Toast.LENGTH_SHORT).show()
                }

            }


    }

    /**
     * The layout direction is set on the activity's whole window, not just this fragment. It is
     * chosen from Transportation.Language rather than GetLanguage. layoutDirection exists only
     * from API 17, hence the version check.
     */
    fun view(inflater: LayoutInflater, container: ViewGroup?): View {
        return if (Transportation.Language == "en") {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                requireActivity().window.decorView.layoutDirection =
                    View.LAYOUT_DIRECTION_LTR
            }
            // Both branches inflate the same layout; only the window direction differs.
            inflater.inflate(R.layout.fragment_transportaton_make_order, container, false)

        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                requireActivity().window.decorView.layoutDirection =
                    View.LAYOUT_DIRECTION_RTL
            }
            inflater.inflate(R.layout.fragment_transportaton_make_order, container, false)

        }
    }

}
