/*
 * A bottom sheet that shows one order's details. When its view is created it reads a user token,
 * an order id and a language code from SharedHelper into fields, and inflates an English or Arabic
 * layout. After that, onViewCreated uses those fields to fetch the order with bearer
 * authentication and copies its fields into text views. A progress dialog covers the request and
 * is dismissed on every answer. A failed request leaves the layout as inflated, with no call
 * button wired.
 */
package com.e.eagleuser.otherutils

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.e.eagleuser.R
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton

class OrderDetailsBottomSheet : BottomSheetDialogFragment() {
    var Lang:String ?=null
        var USER_TOKEN:String?= null
    var ProductID:String?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // These fields must be filled here, because onViewCreated runs after this method and sends
        // the request with them.
        USER_TOKEN=SharedHelper.getKey(requireActivity(),"USER_TOKEN").toString()
        ProductID = SharedHelper.getKey(requireActivity(), "ProductID").toString()
        Lang = SharedHelper.getKey(requireActivity(),"Language").toString()


        return view(inflater,container)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        orderProductDetails(ProductID)
    }

    fun orderProductDetails(productID:String?){

        val dialog = ProgressDialog(requireActivity())
        dialog.setTitle(getString(R.string.loading))
        dialog.setMessage(getString(R.string.pleasewait))
        dialog.show()


        val url = "https://api.orders-service.example/client/order/$productID"

        // The result holds either the parsed DataOfMyOrder or a FuelError. component1 gives the
        // value and component2 gives the error, so exactly one of them is set.
        Fuel.get(url).authentication().bearer(USER_TOKEN!!).responseObject(DataOfMyOrder.Deserialize()){_,_,result->
            dialog.dismiss()
            // An answer that arrives after the sheet is closed is dropped.
            view ?: return@responseObject
            val orderDetails = result.component1()
            val error = result.component2()
            if (error==null){

                // The order or any of its fields may be absent, so every read uses safe calls. A
                // view whose id is missing from the inflated layout is simply skipped through ?.
                val order =orderDetails?.order

                view!!.findViewById<TextView>(R.id.textViewReferenceNo)?.text= order?.No.toString()
                view!!.findViewById<TextView>(R.id.textViewCode)?.text= order?.OrderCode
                view!!.findViewById<TextView>(R.id.textViewAddress)?.text= order?.NewAddress
                view!!.findViewById<TextView>(R.id.textViewRequestDate)?.text= order?.Timestamp
                view!!.findViewById<TextView>(R.id.textViewProductPrice)?.text= order?.LocationAmount.toString()
                view!!.findViewById<TextView>(R.id.textViewDeliveryFees)?.text= order?.DeliveryAmount.toString()
                // The merchant is reached through orderDetails again, which gives the same object
                // as order?.merchant.
                view!!.findViewById<TextView>(R.id.textViewMerchantName)?.text= orderDetails?.order?.merchant?.CompanyName
                view!!.findViewById<TextView>(R.id.textViewMerchantPhone)?.text= orderDetails?.order?.merchant?.Phone
                view!!.findViewById<TextView>(R.id.textViewQuantity)?.text = order?.QTY.toString()

                // The dial listener is attached only after a successful load. Before that, or
                // after an error, the button does nothing.
                view!!.findViewById<MaterialButton>(R.id.btnCallMerchant)?.setOnClickListener {
                    val intent = Intent(Intent.ACTION_DIAL)
                    // The phone number is read when the button is clicked, from the response
                    // captured by this closure.
                    intent.data = Uri.parse("tel:${orderDetails?.order?.merchant?.Phone}")
                    startActivity(intent)
                }
                
            }

        }

    }

    // English layout for "en", the Arabic layout otherwise
    fun view(inflater:LayoutInflater,containers:ViewGroup?):View{
        // Only the exact code "en" picks the English layout. Any other value, including an unset
        // language, gets the Arabic one.
        return if (Lang=="en"){
            inflater.inflate(
                R.layout.orderdetails_bottomsheet,
                containers,
                false
            )
        }else{
            inflater.inflate(
                R.layout.orderdetails_bottomsheet_ar,
                containers,
                false
            )
        }

    }
}
