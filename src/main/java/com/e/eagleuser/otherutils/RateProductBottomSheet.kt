/*
 * A bottom sheet that lets the user send a comment on an order. onCreateView stores the token and
 * order id, and the Send button then calls rateOrder. rateOrder sends a GET request with a fixed
 * rate and the typed comment as query parameters, under a progress dialog. Only a failure is
 * reported, as a toast.
 */
package com.e.eagleuser.otherutils

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import com.e.eagleuser.R
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import java.net.URLEncoder

class RateProductBottomSheet : BottomSheetDialogFragment() {
    var Lang:String ?=null
        var USER_TOKEN:String?= null
    var ProductID:String?=null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        USER_TOKEN=SharedHelper.getKey(requireActivity(),"USER_TOKEN").toString()
        ProductID = SharedHelper.getKey(requireActivity(), "ProductID").toString()


        return view(inflater,container)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ProductID is read when the button is pressed, so it holds the value stored during
        // onCreateView.
        view.findViewById<MaterialButton>(R.id.btnSend)?.setOnClickListener { rateOrder(ProductID!!) }
    }


    fun rateOrder(productID:String){


        val dialog = ProgressDialog(requireActivity())
        dialog.setTitle(getString(R.string.loading))
        dialog.setMessage(getString(R.string.pleasewait))
        dialog.show()

        // The comment is URL-encoded so that it stays one query value. For example, "good & fast"
        // becomes "good+%26+fast", and the & cannot start a new parameter.
        val url = "https://api.orders-service.example/client/order/$productID?rate=100&comment=${URLEncoder.encode(view!!.findViewById<EditText>(R.id.etComment)?.text.toString(), "UTF-8")}"
        Fuel.get(url).authentication().bearer(USER_TOKEN!!).responseString{_,_,result->
            dialog.dismiss()
            // The response body on success is not read. Only the error part of the result decides
            // what happens next.
            val e = result.component2()
            // A failure is told to the user: the comment was not sent.
            if (e != null) context?.let { Toast.makeText(it, e.message, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * The same layout is inflated whatever the language.
     */
    fun view(inflater:LayoutInflater,containers:ViewGroup?):View{

        return   inflater.inflate(
            R.layout.ratebottomsheet,
            containers,
            false
        )

    }
}
