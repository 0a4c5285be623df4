/*
 * Shows one product's details and lets the user order it or add it to favourites. onCreateView
 * reads the token, product id and language from SharedHelper, then inflates the layout in
 * left-to-right or right-to-left order. onViewCreated wires the buttons and pickers, then calls
 * productDtails, which fills the texts, slider, choice arrays, reviews and email share from one
 * GET answer. The buy and heart buttons open a confirmation popup kept in alertDialog, whose
 * confirm button calls orderProduct or productaddtoFav, and their callbacks close it. A picked
 * location comes back through onActivityResult into latp, lngp and the location field, and
 * orderProduct sends these with the chosen quantity, colour and size. Each request hides the
 * scroll content behind a loading image until an answer or error arrives.
 */
package com.e.eagleuser.fragments.productbycat

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.e.eagleuser.R
import com.e.eagleuser.adapter.ProdReviewAdapter
import com.e.eagleuser.adapter.ProdReviewModel
import com.e.eagleuser.adapter.SliderAdapterExample
import com.e.eagleuser.adapter.SliderItem
import com.e.eagleuser.otherutils.SharedHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.schibstedspain.leku.LocationPickerActivity
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProductDetails : Fragment() {

    /**
     * Read in view(): exactly "en" gives left-to-right, and any other value, null included, gives
     * right-to-left.
     */
    var Language: String? = null
    /**
     * Set in onCreateView from the result of toString(), so it is never null after that point; it
     * is sent unchanged as the Authorization header.
     */
    var USER_TOKEN: String? =""
    var ARRAYOFQTY: Array<String> = arrayOf()

    /**
     * Written by the three pickers: the quantity picker stores position + 1 (the quantity itself,
     * since choices start at "1"), while the colour and size pickers store the raw position.
     */
    var POSADDING1: Int = 0
    /**
     * Passed as the parent when the confirmation popup is inflated (with attachToRoot false), then
     * replaced with that popup's content view; the first popup inflates with no parent.
     */
    var viewGroup: ViewGroup? = null
    var adapter: SliderAdapterExample? = null

    /**
     * Filled from SharedHelper in onCreateView; after toString() it is never null, so the null
     * checks below always pass.
     */
    var PRODUCT_ID :String? =""
    /**
     * Stay 0.0 until onActivityResult stores a picked location, and are sent as new_lat and
     * new_long with every order.
     */
    private var latp : Double = 0.0
    private var lngp : Double = 0.0

    /**
     * These lists are refilled by each load in productDtails, and the matching ARRAYOF* arrays
     * are snapshots taken after it; until then the pickers open empty.
     */
    var ARRAYLISTOFQTY: ArrayList<String> = ArrayList()
    var ARRAYLISTOFCOLOR: ArrayList<String> = ArrayList()
    var ARRAYLISTOFSIZE: ArrayList<String> = ArrayList()

    val checkedItem = 1

    var ARRAYOFCOLOR: Array<String> = arrayOf()
    var ARRAYOFSIZE: Array<String> = arrayOf()

    /**
     * Replaced each time the heart or buy popup opens; productaddtoFav and orderProduct dismiss
     * whichever popup was opened last, and they are only reached from that popup's confirm button,
     * so it has been assigned by then.
     */
    lateinit var alertDialog: AlertDialog


    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        // Read again on each view creation, so a new login or product choice in SharedHelper takes
        // effect when the screen is rebuilt.
        USER_TOKEN = SharedHelper.getKey(requireActivity(),"USER_TOKEN").toString()
        PRODUCT_ID = SharedHelper.getKey(requireActivity(),"ProductID").toString()

        Language = SharedHelper.getKey(requireActivity(),"Language")
         // Language must already be set here, because view() picks the layout direction from it.
         return view (inflater,container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reuses the payment confirmation layout for favourites: the price and fee texts are
        // blanked and the prompt and confirm label are swapped.
        requireView().findViewById<ImageView>(R.id.ic_heart)?.setOnClickListener {view ->

            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
            val viewV = LayoutInflater.from(view.context).inflate(R.layout.paymentconfirmationpopup, viewGroup,false)

            builder.setView(viewV)
            viewGroup = viewV.findViewById(R.id.content)

            val Tv_price = viewV.findViewById<TextView>(R.id.Tv_price)
            val Tv_delivery_fee = viewV.findViewById<TextView>(R.id.Tv_delivery_fee)

            val btn_confirm = viewV.findViewById<Button>(R.id.btn_confirm)
            val btn_cancel = viewV.findViewById<Button>(R.id.btn_cancel)

            val tv_are_sure = viewV.findViewById<TextView>(R.id.tv_are_sure)

            Tv_delivery_fee.text = ""
            Tv_price.text = ""

            tv_are_sure.text = getString(R.string.areyousurewanttoaddtofav)
            btn_confirm.text = getString(R.string.addtofav)

            // Stored in the field so that productaddtoFav's callbacks can close this popup once
            // the server answers.
            alertDialog = builder.create()
            alertDialog.show()

            btn_confirm.setOnClickListener{
                if(PRODUCT_ID!=null){
                    // The popup stays open while the request runs; productaddtoFav dismisses it on
                    // a successful or parsed answer, but not from onError.
                    PRODUCT_ID?.let {  it1 -> productaddtoFav(it1,USER_TOKEN) }
                }

            }
            btn_cancel.setOnClickListener{
                alertDialog.dismiss()
            }
        }


        val sliderView: SliderView? = requireView().findViewById(R.id.sliderView)

        // The adapter must exist before productDtails runs, because its response handler calls
        // adapter!!.renewItems.
        adapter = SliderAdapterExample(requireActivity())

        sliderView!!.setSliderAdapter(adapter!!)


        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM)
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        sliderView.setAutoCycleDirection(2)
        // Slides advance every 4 seconds, starting now, while the adapter is still empty.
        sliderView.setScrollTimeInSec(4)
        sliderView.startAutoCycle()


        // Opens the same confirmation layout with the price filled in; confirming places the order
        // with whatever the fields hold at that moment.
        requireView().findViewById<MaterialButton>(R.id.btn_buy).setOnClickListener {view ->

            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
            val viewV = LayoutInflater.from(view.context).inflate(R.layout.paymentconfirmationpopup, viewGroup,false)

            builder.setView(viewV)
            viewGroup = viewV.findViewById(R.id.content)

            val Tv_price = viewV.findViewById<TextView>(R.id.Tv_price)
            val Tv_delivery_fee = viewV.findViewById<TextView>(R.id.Tv_delivery_fee)

            val btn_confirm = viewV.findViewById<Button>(R.id.btn_confirm)
            val btn_cancel = viewV.findViewById<Button>(R.id.btn_cancel)

            alertDialog = builder.create()
            alertDialog.show()


            // Built from the price text already on screen, for example a label plus "25000" plus "
            // IQD"; before the product has loaded, this shows the layout's default text.
            Tv_price.text = getString(R.string.productprice)+requireView().findViewById<TextView>(R.id.Tv_new_price).text.toString()+" IQD"
            Tv_delivery_fee.text = getString(R.string.deliveryfees)

            btn_confirm?.setOnClickListener{
                // orderProduct reads the quantity, colour, size and location fields when confirm
                // is pressed, not when the popup opens.
                orderProduct(USER_TOKEN,PRODUCT_ID)
            }

            btn_cancel.setOnClickListener{
                alertDialog.dismiss()
            }
       }

        requireView().findViewById<MaterialButton>(R.id.btn_call).setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call, so no call permission is used.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + "0123456789")
            startActivity(intent)

        }


        // Offers the quantities "1" to qty from the last load; the same pattern is used for the
        // colour and size pickers below.
        requireView().findViewById<EditText>(R.id.et_qty)?.setOnClickListener {
            // The initially checked index passed below is the list size, one past the last row, so
            // no row starts checked.
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(getString(R.string.selectqty))
                .setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
                .setPositiveButton(getString(R.string.okay)) { dialog, which ->
                    // Respond to positive button press
                    val listView = (dialog as androidx.appcompat.app.AlertDialog).listView
                    // With no row chosen this is -1; indexing the array then throws, the empty
                    // catch ignores it, and the field keeps its old text.
                    val mCurrentCheckedPosition = listView.checkedItemPosition
                    // Adding one turns a position into the quantity: row 2, which shows "3",
                    // stores 3.
                    POSADDING1 = mCurrentCheckedPosition+1
                    try {
                        requireView().findViewById<EditText>(R.id.et_qty).setText(ARRAYOFQTY[mCurrentCheckedPosition])

                    } catch (e: Exception) {

                    }
                }
                // Single-choice items (initialized with checked item)
                .setSingleChoiceItems(ARRAYOFQTY, ARRAYLISTOFQTY.size) { dialog, which ->
                }
                // Show the dialog
                .show()
        }


        requireView().findViewById<EditText>(R.id.et_color).setOnClickListener {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(getString(R.string.selectcolor))
                .setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
                .setPositiveButton(getString(R.string.okay)) { dialog, which ->
                    // Respond to positive button press
                    val listView = (dialog as androidx.appcompat.app.AlertDialog).listView
                    val mCurrentCheckedPosition = listView.checkedItemPosition
                    // Unlike the quantity picker, this stores the raw position: the first colour
                    // is stored as 0.
                    POSADDING1 = mCurrentCheckedPosition
                    try {
                        requireView().findViewById<EditText>(R.id.et_color).setText(ARRAYOFCOLOR[mCurrentCheckedPosition])

                    } catch (e: Exception) {

                    }
                }
                // Single-choice items (initialized with checked item)
                .setSingleChoiceItems(ARRAYOFCOLOR, ARRAYLISTOFCOLOR.size) { dialog, which ->
                }
                // Show the dialog
                .show()
        }


        requireView().findViewById<EditText>(R.id.et_size).setOnClickListener {
            MaterialAlertDialogBuilder(requireActivity())
                .setTitle(getString(R.string.selectsize))
                .setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
                .setPositiveButton(getString(R.string.okay)) { dialog, which ->
                    // Respond to positive button press
                    val listView = (dialog as androidx.appcompat.app.AlertDialog).listView
                    val mCurrentCheckedPosition = listView.checkedItemPosition
                    // Like the colour picker, this stores the raw position, while the field gets
                    // the size text itself.
                    POSADDING1 = mCurrentCheckedPosition
                    try {
                        requireView().findViewById<EditText>(R.id.et_size).setText(ARRAYOFSIZE[mCurrentCheckedPosition])

                    } catch (e: Exception) {

                    }
                }
                // Single-choice items (initialized with checked item)
                .setSingleChoiceItems(ARRAYOFSIZE, ARRAYLISTOFSIZE.size) { dialog, which ->
                }
                // Show the dialog
                .show()

        }

        // Opens the Leku location picker with default options; because the fragment starts it, the
        // result comes back to this fragment's onActivityResult under REQUEST_PICKUP_ADDRESS.
        requireView().findViewById<EditText>(R.id.et_location).setOnClickListener {
            val locationPickerIntent: Intent = LocationPickerActivity.Builder()

                        .build(activity!!)
                    startActivityForResult(locationPickerIntent, REQUEST_PICKUP_ADDRESS)



        }

        requireView().findViewById<ImageView>(R.id.ic_back)?.setOnClickListener {
            requireActivity().onBackPressed()

        }

        // Starts the load only after every listener is wired, so the pickers and slider adapter
        // are ready for the response.
        PRODUCT_ID?.let {  it1 -> productDtails(it1) }
    }


    /**
     * Fetches the product by id in the path with a plain GET and no Authorization header. The
     * answer must have isSuccess, product, Reviews and email. Every view is filled in order inside
     * one try, so a JSONException halfway keeps the fields already filled and only restores the
     * content view.
     */
    fun productDtails(PRODUCT_ID: String) {
            requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_loading)?.visibility = View.VISIBLE
            // Glide loads the loading drawable into the placeholder image, which stays visible
            // until either callback runs.
            Glide.with(requireActivity()).load(R.drawable.ic_loading).into(requireView().findViewById(R.id.img_loading))
            AndroidNetworking.get("https://api.shop.example/client/Product/" + PRODUCT_ID)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // An answer that arrives after the screen is gone is dropped.
                        if (view == null) return
                        Log.e("ProductDetails", response.toString())
                        requireView().findViewById<ImageView>(R.id.img_loading)?.visibility = View.GONE
                        requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.VISIBLE
                        try {

                            // Without isSuccess, or with any value other than "true", nothing is
                            // filled and only the loading image is hidden; getString turns a JSON
                            // boolean true into "true", so both forms match.
                            if (response.has("isSuccess")) {

                                val reviewList = ArrayList<ProdReviewModel>()
                                if (response.getString("isSuccess").equals("true")  ) {
                                    val slideList = mutableListOf<SliderItem>()
                                    // getString returns a nested object's text, so product may be
                                    // either an object or a string holding JSON, and both parse
                                    // here.
                                    val productOBJ = JSONObject(response.getString("product"))

                                    requireView().findViewById<TextView>(R.id.Tv_Title)?.text = productOBJ.getString("ProductTitle")
                                    requireView().findViewById<TextView>(R.id.Tv_details)?.text =  productOBJ.getString("ProductDetails")

                                    // The quantity arrives as text and is parsed as an integer; it
                                    // sets how many choices the quantity picker lists.
                                    val numberOfQty = productOBJ.getString("qty").toInt()
                                    // For qty 4 the choices are "1" to "4"; qty 0 adds none.
                                    ARRAYLISTOFQTY.clear()
                                    for (i in 1..numberOfQty) {

                                        ARRAYLISTOFQTY.add(i.toString())
                                    }
                                    // ARRAYOFQTY is assigned only here, so the quantity dialog
                                    // is empty until this response has arrived.
                                    ARRAYOFQTY = ARRAYLISTOFQTY.toTypedArray()


                                    // Color is parsed as a JSON array, and each element's text
                                    // becomes one choice; the list is cleared first so a reload
                                    // does not add to the old entries.
                                    val colorListtemp = JSONArray(productOBJ.getString("Color"))
                                    val color =colorListtemp.length()
                                    ARRAYLISTOFCOLOR.clear()

                                    for (i in 0 until color) {
                                        Log.e("colors", "onResponse: "+colorListtemp.get(i).toString())


                                        ARRAYLISTOFCOLOR.add(colorListtemp.get(i).toString())
                                    }

                                    ARRAYOFCOLOR = ARRAYLISTOFCOLOR.toTypedArray()


                                    // Size is handled the same way as Color, replacing the
                                    // previous choices on each load.
                                    val sizeListTemp = JSONArray(productOBJ.getString("Size"))
                                    val size = sizeListTemp.length()
                                    ARRAYLISTOFSIZE.clear()
                                    for (i in 0 until size) {
                                        Log.e("size", "onResponse: "+sizeListTemp.get(i).toString())

                                        ARRAYLISTOFSIZE.add(sizeListTemp.get(i).toString())
                                    }
                                    ARRAYOFSIZE = ARRAYLISTOFSIZE.toTypedArray()


                                    // A JSON null rate reads back as the text "null"; in that case
                                    // the bar keeps its layout value, and otherwise the text is
                                    // parsed as a float, so "4.5" shows four and a half stars.
                                    if (!(productOBJ.getString("rate").equals("null"))){
                                        requireView().findViewById<RatingBar>(R.id.ratingbar).rating = productOBJ.getString("rate").toFloat()

                                    }
                                    // The current price is shown bare; the " IQD" suffix is added
                                    // only in the buy popup.
                                    requireView().findViewById<TextView>(R.id.Tv_new_price)?.text = productOBJ.getString("Price")
                                    // Price2 is the old price: the strikethrough span covers the
                                    // whole text, suffix included, so "30000 IQD" is crossed out
                                    // from start to end.
                                    val spanny = SpannableString(productOBJ.getString("Price2")+" IQD")
                                    spanny.setSpan(
                                        StrikethroughSpan(), 0, spanny.length,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                    requireView().findViewById<TextView>(R.id.Tv_old_price)?.text = spanny
                                    requireView().findViewById<TextView>(R.id.Tv_refrence_num)?.text = productOBJ.getString("HashCode")
                                    requireView().findViewById<TextView>(R.id.Tv_merchant_name)?.text = productOBJ.getString("merchantName")
                                    requireView().findViewById<TextView>(R.id.Tv_Address)?.text =  productOBJ.getString("merchantAddress")


                                    // Each element of images is an image URL that becomes one
                                    // slide; renewItems replaces the slider's items with this
                                    // list.
                                    var obj1: JSONArray = JSONArray(productOBJ.getString("images"))
                                    var sizes = obj1.length()
                                    for (i in 0 until sizes) {

                                        val sliderItem = SliderItem()
                                        sliderItem.setImageUrl(obj1.get(i).toString())
                                        slideList.add(sliderItem)
                                    }
                                    adapter!!.renewItems(slideList)


                                    // Review
                                    val myreview = JSONArray(response.getString("Reviews"))
                                    // Each review needs No and Comments, or a JSONException stops
                                    // the rest of the load, including the share action and review
                                    // list.
                                    val lengtReview = myreview.length()
                                    for (i in 0 until lengtReview) {
                                        val Reviews = myreview.getJSONObject(i)
                                        val No = Reviews.getString("No")
                                        val Comments = Reviews.getString("Comments")
                                   reviewList.add(
                                            ProdReviewModel("",
                                                No,
                                                Comments
                                            )
                                        )
                                    }


                                    // The email object supplies the subject (title) and a
                                    // shareLink that is appended after a blank line to the English
                                    // sub-details.
                                    val shareINFO = JSONObject(response.getString("email"))

                                    val subject = shareINFO.getString("title")

                                    var  contatctInfo: String = productOBJ.getString("ProductSubDetails_en") + " \n\n " + shareINFO.getString("shareLink")

                                    val intent = Intent(android.content.Intent.ACTION_SEND)
                                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf(""))
                                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
                                    intent.putExtra(android.content.Intent.EXTRA_TEXT, contatctInfo)
                                    // The message/rfc822 type narrows the chooser to apps that
                                    // handle email.
                                    intent.type = "message/rfc822"
                                    // The email icon's listener is set only here, so before a
                                    // successful load the icon does nothing from this code.
                                    requireView().findViewById<ImageView>(R.id.ic_email)?.setOnClickListener{
                                        startActivity(Intent.createChooser(intent, "Choose an Email client :"))
                                    }


                                    // Reviews are shown in a horizontal list; each load replaces
                                    // the layout manager and the adapter.
                                    if (requireView().findViewById<RecyclerView>(R.id.recyclerProduct) != null) {
                                        requireView().findViewById<RecyclerView>(R.id.recyclerProduct)?.layoutManager =
                                            LinearLayoutManager(
                                                requireActivity(),
                                                LinearLayoutManager.HORIZONTAL,
                                                false
                                            )
                                        requireView().findViewById<RecyclerView>(R.id.recyclerProduct)?.adapter = ProdReviewAdapter(reviewList)

                                    }

                                }


                            }
                        }
                        catch (e: JSONException) {
                            // A parse failure shows whatever part of the screen was filled before
                            // the error, with no message to the user.
                            e.printStackTrace()
                            requireView().findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                            requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.VISIBLE


                        }
                    }
                    override fun onError(anError: ANError) {
                        // An answer that arrives after the screen is gone is dropped.
                        if (view == null) return
                        // On a network or HTTP error, the content view comes back with its layout
                        // defaults and no message is shown.
                        Log.e("anError", anError.toString())
                        requireView().findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                        requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.VISIBLE
                    }
                })

    }



    /**
     * POSTs the order as form fields with the raw token as the Authorization header. newLocation
     * is always "0", while new_addr, new_lat and new_long carry the picked address and
     * coordinates, or the field text and 0.0 if nothing was picked.
     */
    fun orderProduct( USER_TOKEN: String?,PRODUCT_ID: String?) {
        requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_loading)?.visibility = View.VISIBLE
        Glide.with(requireActivity()).load(R.drawable.ic_loading).into(requireView().findViewById(R.id.img_loading))
        // newLoc is only logged; the body reads the location field again directly.
        var newLoc = requireView().findViewById<EditText>(R.id.et_location).text.toString()
        Log.e("newloc", "orderProduct: "+newLoc )
        AndroidNetworking.post("https://api.shop.example/client/order?")
            .addHeaders("Authorization", USER_TOKEN)
            .addBodyParameter("product_id", PRODUCT_ID)
            .addBodyParameter("color", requireView().findViewById<EditText>(R.id.et_color).text.toString())
            .addBodyParameter("size", requireView().findViewById<EditText>(R.id.et_size).text.toString())
            .addBodyParameter("newLocation", "0")
            .addBodyParameter("new_addr", requireView().findViewById<EditText>(R.id.et_location).text.toString())
            .addBodyParameter("qty", requireView().findViewById<EditText>(R.id.et_qty).text.toString())
            .addBodyParameter("new_lat", latp.toString())
            .addBodyParameter("new_long", lngp.toString())

            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // An answer that arrives after the screen is gone is dropped.
                    if (view == null) return
                    requireView().findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                    requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.VISIBLE
                    Log.e("response",response.toString())
                    Log.e("ProductDetails", "response: "+response)
                    try {
                        // On "true", the popup closes and the server's English message is shown;
                        // otherwise the answer's errors value supplies the message.
                        if (response.getString("isSuccess") == "true") {
                            if (response.getString("isSuccess") == "true") {
                                   alertDialog.dismiss()
                                Toast.makeText(requireActivity(),response.getString("message_en"), Toast.LENGTH_LONG).show()

                            }

                        } else {
                            // errors may be an object or a string holding JSON; getString returns
                            // the object's text either way, so both parse.
                            val jsonObj = JSONObject(response.getString("errors"))

                                jsonObj.getString("message_en")
                            alertDialog.dismiss()
                            Toast.makeText(requireActivity(), jsonObj.getString("message_en"), Toast.LENGTH_LONG).show()

                        }
                    } catch (e: JSONException) {
                        // If the answer lacks isSuccess, errors or message_en, the popup stays
                        // open and nothing is shown beyond the log.
                        requireView().findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                        requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.VISIBLE
                        Log.e("ProductDetails", "JSONException: "+e )
                        e.printStackTrace()
                    }
                }

                // AndroidNetworking sends HTTP error statuses here with the body in errorBody, so
                // a server reason such as {"errors":{"message_en":"Out of stock"}} shows "Out of
                // stock"; the popup is not dismissed, so the user can confirm again.
                override fun onError(anError: ANError) {
                    // An answer that arrives after the screen is gone is dropped.
                    if (view == null) return
                    requireView().findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                    requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.VISIBLE
                    // An answer is JSON holding an "errors" object with message_en. With no answer
                    // (no network) or one that is not JSON, the error's own message shows.
                    try {
                        val jsonObj = JSONObject(anError.errorBody ?: "")
                        val errors = (jsonObj.getString("errors"))
                        val jsonObj1 = JSONObject(errors)
                        val msg = jsonObj1.getString("message_en")
                        Log.e("ProductDetails", "onError: "+jsonObj)

                        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                    } catch (e: JSONException) {
                        Toast.makeText(requireActivity(), anError.message, Toast.LENGTH_SHORT).show()
                    }



                }
            })




    }


    /**
     * Adds the product to favourites with a GET whose path ends in the product id, authorised by
     * the token header. On an answer that parses, the popup is closed and a message is shown.
     */
    fun productaddtoFav(PRODUCT_ID: String, USER_TOKEN: String?) {
        requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_loading)?.visibility = View.VISIBLE
        Glide.with(requireActivity()).load(R.drawable.ic_loading).into(requireView().findViewById(R.id.img_loading))
        AndroidNetworking.get("https://api.shop.example/client/addToFav/" + PRODUCT_ID)
            .addHeaders("Authorization", USER_TOKEN)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // An answer that arrives after the screen is gone is dropped.
                    if (view == null) return
                    requireView().findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                    requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.VISIBLE
                    Log.e("response",response.toString())
                    try {

                        // With no isSuccess in the answer, the loading image is hidden, but the
                        // popup stays open and no message is shown.
                        if  (response.has("isSuccess")) {
                            if (response.getString("isSuccess").equals("true")  ) {

                                // This success text is fixed English and does not follow Language.
                                Toast.makeText(requireActivity(), "Product has been added in your favorite list", Toast.LENGTH_SHORT).show()

                                alertDialog.dismiss()

                            } else {
                                // A false isSuccess reads errors.message_en, in the same way as
                                // orderProduct.
                                val jsonObj = JSONObject(response.getString("errors"))

                                jsonObj.getString("message_en")
                                alertDialog.dismiss()
                                Toast.makeText(requireActivity(), jsonObj.getString("message_en"), Toast.LENGTH_LONG).show()

                            }
                        }
                    } catch (e: JSONException) {
                        requireView().findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                        requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.VISIBLE
                        e.printStackTrace()
                    }

                }

                override fun onError(anError: ANError) {
                    // An answer that arrives after the screen is gone is dropped.
                    if (view == null) return
                    // The popup is left open on error, unlike the parsed-answer path, which closes
                    // it.
                    requireView().findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                    requireView().findViewById<ScrollView>(R.id.scrollable2)?.visibility = View.VISIBLE
                    // The server's reason shows, such as a product already in the list; with no
                    // answer, or one that is not JSON, the error's own message.
                    val msg = try {
                        JSONObject(JSONObject(anError.errorBody ?: "").getString("errors")).getString("message_en")
                    } catch (e: JSONException) { anError.message }
                    Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()

                    Log.e("anError",""+anError.errorBody)



                }
            })




    }

    /**
     * Only a successful pickup result is handled; a cancelled picker or other request codes leave
     * the location field and the coordinates as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICKUP_ADDRESS && resultCode == Activity.RESULT_OK) {

            // getDoubleExtra falls back to 0.0 when the extra is absent; the values are nullable
            // only because data may be null.
            var  lat: Double? = data?.getDoubleExtra("latitude", 0.0)
            var  lng: Double? = data?.getDoubleExtra("longitude", 0.0)

            latp = lat!!
            lngp = lng!!

            // A missing address extra becomes the text "null" through toString(), and that text is
            // then sent as new_addr.
            val address = data!!.getStringExtra("location_address").toString()

            requireView().findViewById<EditText>(R.id.et_location).setText(address)


        }


    }



    companion object {
        /**
         * Matched in onActivityResult to recognise the location picker's answer.
         */
        val REQUEST_PICKUP_ADDRESS = 132
        val REQUEST_DROP_ADDRESS = 133
    }

    /**
     * Inflates the same layout in both cases and changes only the direction. The direction is set
     * on the activity window's decor view, so it stays in force for everything else in that
     * activity until it is changed.
     */
    fun view (inflater: LayoutInflater, container: ViewGroup?):View{
        var view: View?=null
        // Only exactly "en" gives left-to-right; Arabic, null or any other value takes the
        // right-to-left branch.
        if (Language == "en") {
            activity?.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
            view = inflater.inflate(R.layout.fragment_product_details, container, false)

        } else {

            activity?.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
            view = inflater.inflate(R.layout.fragment_product_details, container, false)

            // the fragment's own view is not attached yet, so look the icon up in the inflated layout
            view.findViewById<ImageView>(R.id.ic_back)?.rotation = 180f

        }
        // Both branches assign view, so the non-null assertion always holds.
        return view!!

    }
}
