/*
 * Lists the user's past orders and lets each row open a rating or details bottom sheet.
 * onCreateView reads the saved user token. onViewCreated binds the RecyclerView to an adapter over
 * listOfMyPurchases and calls loadMypurchases, which fetches the orders with that token as a
 * bearer header and adds them to the shared list. Row buttons store the order's BasketNo under
 * "ProductID" in SharedHelper, then call back through MyPurchasesInterface with "1" or "2". The
 * fragment maps that code to a bottom sheet.
 */
package com.e.eagleuser.fragments.myorders

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.e.eagleuser.R
import com.e.eagleuser.adapter.GenricAdapter
import com.e.eagleuser.adapter.ViewHolder
import com.e.eagleuser.otherutils.OrderDetailsBottomSheet
import com.e.eagleuser.otherutils.RateProductBottomSheet
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import com.google.android.material.button.MaterialButton

class MyPurchases : Fragment(), MyPurchasesInterface {

    /**
     * Shared by reference with the adapter, so rows change only by editing this list and then
     * calling notifyDataSetChanged.
     */
    val listOfMyPurchases = ArrayList<DataMyPurchases.Order>()
    lateinit var adapterMyPurchases: AdapterMyPurchases
    /**
     * Set in onCreateView and asserted with !! in loadMypurchases, so loading must come after
     * onCreateView.
     */
    var USER_TOKEN: String? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        USER_TOKEN = SharedHelper.getKey(requireActivity(), "USER_TOKEN").toString()
        return inflater.inflate(R.layout.fragment_my_purchases, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        adapterMyPurchases = AdapterMyPurchases(listOfMyPurchases, requireActivity(), this)
        view.findViewById<RecyclerView>(R.id.myPurchasesrecycler)?.layoutManager =
            LinearLayoutManager(requireActivity())
        view.findViewById<RecyclerView>(R.id.myPurchasesrecycler)?.hasFixedSize()
        view.findViewById<RecyclerView>(R.id.myPurchasesrecycler)?.adapter = adapterMyPurchases

        view.findViewById<ImageView>(R.id.ic_back)?.setOnClickListener {

            requireActivity().onBackPressed()
        }
        loadMypurchases()

    }

    fun loadMypurchases() {
        // Shows and animates the loading image until the response callback hides it.
        requireView().findViewById<ImageView>(R.id.img_loading)?.visibility = View.VISIBLE
        Glide.with(requireActivity()).load(R.drawable.ic_loading)
            .into(requireView().findViewById<ImageView>(R.id.img_loading))
        // Asynchronous: the lambda runs when the answer arrives, after this method has returned.
        Fuel.get("https://api.shop.example/client/myOrders").authentication().bearer(USER_TOKEN!!)
            .responseObject(
                DataMyPurchases.Deserializer()
            ) { request, response, result ->
                // An answer that arrives after the screen is gone is dropped.
                view ?: return@responseObject
                requireView().findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                val (data, errors) = result

                if (errors == null) {

                    // New orders are added after the rows already in the list. Nothing is cleared
                    // first, and an error leaves the list as it was.
                    data?.orders?.let { listOfMyPurchases.addAll(it) }
                    adapterMyPurchases.notifyDataSetChanged()
                }
            }
    }


    class AdapterMyPurchases(
        items: ArrayList<DataMyPurchases.Order>,
        context: Context,
        val myPurchasesInterface: MyPurchasesInterface
    ) :
        GenricAdapter<DataMyPurchases.Order>(items) {
        val my = context

        // The view type is the item layout id
        override fun getItemViewType(position: Int): Int = R.layout.mypurchases_item

        override fun configure(item: DataMyPurchases.Order, holder: ViewHolder, position: Int) {
            val itemView = holder.itemView

            // Both branches set visibility because a recycled row can still carry the state of an
            // earlier order.
            if (item.isRatable) {
                itemView.findViewById<MaterialButton>(R.id.btnRate)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<MaterialButton>(R.id.btnRate)?.visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.textView4)?.text = item.BasketShortTitle_en
            itemView.findViewById<TextView>(R.id.textView56)?.text = item.BasketHashCode.toString()
            itemView.findViewById<TextView>(R.id.textView5)?.text =
                my.getString(R.string.orderstaus) + " " + item.OrderStatus_en
            // For example, a BasketPrice of 15000 gives the price3 string, a space, then "15000
            // IQD".
            itemView.findViewById<TextView>(R.id.textView6)?.text =
                my.getString(R.string.price3) + " " + item.BasketPrice + " IQD"
            itemView.findViewById<TextView>(R.id.textView58)?.text =
                my.getString(R.string.requesteddate) + " " + item.RequestDateTime

            Glide.with(my).load(item.ProductPicture)
                .into(itemView.findViewById<ImageView>(R.id.imgProd))
            // ProductID is written before callMe, so it is already stored when the bottom sheet
            // opens. A later bind of this row replaces this listener.
            itemView.findViewById<MaterialButton>(R.id.btnRate)?.setOnClickListener {
                SharedHelper.putKey(my, "ProductID", item.BasketNo.toString())

                myPurchasesInterface.callMe("1")
            }
            itemView.findViewById<MaterialButton>(R.id.btnDetails)?.setOnClickListener {
                SharedHelper.putKey(my, "ProductID", item.BasketNo.toString())

                myPurchasesInterface.callMe("2")
            }
        }
    }

    override fun callMe(action: String) {
        openBottomSheet(action)
    }

    fun openBottomSheet(action: String) {

        // Only "1" opens the rating sheet. "2" or any other value opens the order details sheet,
        // and both use the same tag.
        if (action == "1") {
            val modalBottomSheet = RateProductBottomSheet()
            modalBottomSheet.show(requireActivity().supportFragmentManager, "ModalBottomSheet")
        } else {
            val modalBottomSheet = OrderDetailsBottomSheet()
            modalBottomSheet.show(requireActivity().supportFragmentManager, "ModalBottomSheet")
        }

    }
}
