/*
 * Shows the signed-in user's new orders in a list fetched from a remote endpoint using a bearer
 * token read from shared storage. onCreateView reads the token, and onViewCreated builds the
 * adapter over the fragment's own list and then starts loadMyNewOrders. The request callback adds
 * the returned orders to that list, shows the total and notifies the adapter. A row's details
 * button stores the basket number under "ProductID" and calls back through NewOrdersInterface,
 * which makes the fragment open the order details bottom sheet.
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
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import com.google.android.material.button.MaterialButton

class NewOrders : Fragment(), NewOrdersInterface {
    /**
     * Built in onViewCreated over listOfMyNewOrders; loadMyNewOrders notifies it after adding to
     * that list.
     */
    lateinit var adapterMyNewOrders: AdapterMyNewOrders
    val listOfMyNewOrders = ArrayList<DataMyNewOrders.Order>()
    var USER_TOKEN: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read here, before onViewCreated starts the request, so loadMyNewOrders already has a
        // token to send.
        USER_TOKEN = SharedHelper.getKey(requireActivity(), "USER_TOKEN").toString()
        return inflater.inflate(R.layout.fragment_new_orders, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ic_back)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // The fragment passes itself as the NewOrdersInterface so that row clicks reach callME.
        adapterMyNewOrders = AdapterMyNewOrders(listOfMyNewOrders, requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.recyclerNewOrders)?.layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerNewOrders)?.hasFixedSize()
        requireView().findViewById<RecyclerView>(R.id.recyclerNewOrders)?.adapter = adapterMyNewOrders
        // Runs only after the adapter is attached, because the response callback calls
        // notifyDataSetChanged on it.
        loadMyNewOrders()

    }

    fun loadMyNewOrders() {
        // The spinner is hidden again in the callback whether or not the request failed.
        requireView().findViewById<ImageView>(R.id.img_loading)?.visibility = View.VISIBLE
        Glide.with(requireActivity()).load(R.drawable.ic_loading)
            .into(requireView().findViewById<ImageView>(R.id.img_loading))

        Fuel.get("https://api.marketplace.example/client/newOrders")
            .authentication()
            .bearer(USER_TOKEN!!)
            .responseObject(DataMyNewOrders.Deserialize()) { request, response, result ->
                // An answer that arrives after the screen is gone is dropped.
                view ?: return@responseObject
                requireView().findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                // Fuel's Result splits into a value and an error, and only one of them is
                // non-null.
                val (success, error) = result
                if (error == null) {
                    // Total and adapter are only refreshed when the response carries an order list
                    success?.orders?.let {
                        // Orders are appended to the list the adapter was built over.
                        listOfMyNewOrders.addAll(it)
                        requireView().findViewById<TextView>(R.id.textViewTotalOrders)?.text =
                            getString(R.string.total) + " " + success?.total!! + " " + "IQD"
                        adapterMyNewOrders.notifyDataSetChanged()
                    }
                }
            }

    }

    override fun callME(action: String) {
        openBottomSheet(action)
    }

    fun openBottomSheet(action: String) {
        // No arguments are passed to the sheet; the row click stores the basket number under
        // "ProductID" just before this runs.
        var bottomSheetFragment = OrderDetailsBottomSheet()
        bottomSheetFragment.show(requireActivity().supportFragmentManager, "ModalBottomSheet")
    }


    /**
     * Binds each order to a mypurchases_item row; my supplies strings, Glide and shared storage,
     * and newOrdersInterface carries detail clicks back to the host.
     */
    class AdapterMyNewOrders(
        items: ArrayList<DataMyNewOrders.Order>,
        val my: Context,
        val newOrdersInterface: NewOrdersInterface

    ) : GenricAdapter<DataMyNewOrders.Order>(items) {
        /**
         * The layout id is returned as the view type, so every row has the same type and layout.
         */
        override fun getItemViewType(position: Int): Int {
            return R.layout.mypurchases_item

        }

        override fun configure(item: DataMyNewOrders.Order, holder: ViewHolder, position: Int) {
            holder.itemView.apply {
                if (item.isRatable) {
                    this.findViewById<MaterialButton>(R.id.btnRate)?.visibility = View.GONE

                } else {
                    this.findViewById<MaterialButton>(R.id.btnRate)?.visibility = View.GONE

                }

                this.findViewById<TextView>(R.id.textView4)?.text =
                    item.BasketShortTitle_en
                this.findViewById<TextView>(R.id.textView56)?.text =
                    item.BasketHashCode.toString()
                this.findViewById<TextView>(R.id.textView5)?.text =
                    my.getString(R.string.orderstaus) + " " + item.OrderStatus_en.toString()
                // For example, a BasketPrice of 15000 is shown as the price label followed by
                // "15000 IQD".
                this.findViewById<TextView>(R.id.textView6)?.text =
                    my.getString(R.string.price3) + " " + item.BasketPrice.toString() + " " + "IQD"
                this.findViewById<TextView>(R.id.textView58)?.text =
                    my.getString(R.string.requesteddate) + " " + item.RequestDateTime.toString()
                Glide.with(my).load(item.ProductPicture).into(findViewById<ImageView>(R.id.imgProd))

                this.findViewById<MaterialButton>(R.id.btnDetails)?.setOnClickListener {
                    // Written before callME so the basket number is already stored when the bottom
                    // sheet is shown.
                    SharedHelper.putKey(my, "ProductID", item.BasketNo.toString())
                    newOrdersInterface.callME("1")

                }
            }
        }

    }
}
