/*
 * Shows one merchant's products in a two-column grid and opens a product's details when it is
 * tapped. onCreateView reads the saved user token, and onViewCreated links the adapter to the
 * shared product list before it starts the request. The response callback refills that list, sets
 * up the merchant info popup and refreshes the adapter. When a card is tapped, the adapter saves
 * the product number under "ProductID" and calls callME through the interface, which puts
 * ProductDetails on the back stack.
 */
package com.e.eagleuser.fragments.productbycat

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.e.eagleuser.R
import com.e.eagleuser.adapter.GenricAdapter
import com.e.eagleuser.adapter.ViewHolder
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import com.google.android.material.card.MaterialCardView
import kotlinx.android.synthetic.main.fragment_merchant_products.view.*
import kotlinx.android.synthetic.main.merchant_all_products_adapter.view.*

class MerchantProducts : Fragment(), MerchantProductsInterface {
    // This is set in onViewCreated, before getAllProducts runs, because the response callback
    // calls notifyDataSetChanged on it.
    lateinit var adapterMerchantProducts: AdapterMerchantProducts
    // The adapter is given this same list, so changes made here appear only once the adapter is
    // notified.
    val listOfAllProducts = arrayListOf<DataMerchantProducts.Product>()
    var USER_TOKEN: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The token is read here because getAllProducts, started from onViewCreated, passes it to
        // bearer with a non-null assertion.
        USER_TOKEN = SharedHelper.getKey(requireActivity(), "USER_TOKEN").toString()

        return inflater.inflate(R.layout.fragment_merchant_products, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapterMerchantProducts = AdapterMerchantProducts(
            listOfAllProducts,
            activity!!,
            this
        )

        // There are two products per row.
        requireView().recycler_AllProducts?.layoutManager = GridLayoutManager(this.activity, 2)
        requireView().recycler_AllProducts?.hasFixedSize()
        requireView().recycler_AllProducts?.adapter =
            adapterMerchantProducts

        // The request starts only after the adapter is attached, since its callback refreshes that
        // adapter.
        getAllProducts()

        requireView().ic_back?.setOnClickListener {
            requireActivity().onBackPressed()
        }

    }

    // The merchant ID saved under "MerchantID" goes into the URL path, and the token is sent as a
    // bearer header. The answer is decoded into one object that holds both the merchant and its
    // products.
    fun getAllProducts() {
        val MerchantID = SharedHelper.getKey(requireActivity(), "MerchantID").toString()

        Fuel.get("https://api.shop.example/client/products/$MerchantID")
            .authentication()
            .bearer(USER_TOKEN!!)
            .responseObject(DataMerchantProducts.Deserializer()) { request, response, result ->
                val(value, error) = result
                // An answer that arrives after the screen is gone is dropped.
                view ?: return@responseObject
                // On error the list is left as it was and the error shown, but the adapter is still
                // refreshed below.
                if(error==null){

                    // Shows the merchant's details in a popup
                    requireView().imgMerchntinfo?.setOnClickListener {
                        // A new dialog is built on each tap, using the merchant values from the
                        // response this listener was set in.
                        val dialog =Dialog(requireActivity())
                        dialog.setContentView(R.layout.merchant_info_popup)
                        val btnDirection = dialog.findViewById<Button>(R.id.btnDirection)
                        val btnCall = dialog.findViewById<Button>(R.id.btnCall)
                        val tvCompname = dialog.findViewById<TextView>(R.id.tvCompname)
                        val tvCompnam2 = dialog.findViewById<TextView>(R.id.tvCompnam2)
                        val tvAddress = dialog.findViewById<TextView>(R.id.tvAddress)
                        val tvPhone = dialog.findViewById<TextView>(R.id.tvPhone)
                        val imgLogo = dialog.findViewById<ImageView>(R.id.imgLogo)
                        val cancelBtn = dialog.findViewById<ImageView>(R.id.cancelBtn)
                        // Both name fields show the same company name.
                        tvCompname.text = value?.merchant?.CompanyName
                        tvCompnam2.text = value?.merchant?.CompanyName
                        tvPhone.text = value?.merchant?.Phone
                        tvAddress.text = value?.merchant?.Address

                        btnCall.setOnClickListener {
                            // ACTION_DIAL opens the dialer with the number filled in, and needs no
                            // permission.
                            val uri = Uri.parse("tel:" + value?.merchant?.Phone)
                            val intent =
                                Intent(Intent.ACTION_DIAL, uri)
                            startActivity(intent)
                        }


                        cancelBtn.setOnClickListener {
                            dialog.dismiss()
                        }

                        // Clearing the window background leaves only what the popup layout draws.
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
                        dialog.show()
                    }
                    // Replaces the rows: the list is a fragment field that outlives the view, so
                    // a view re-created after Back would otherwise show each product twice.
                    value?.products?.let { item ->
                        listOfAllProducts.clear()
                        listOfAllProducts.addAll(item)
                    }

                } else {
                    // Nothing is changed on error, so the grid keeps its previous rows.
                    Toast.makeText(requireActivity(), error.message, Toast.LENGTH_SHORT).show()
                }


                // This runs on both branches, so the grid is redrawn even when the list did not
                // change.
                adapterMerchantProducts.notifyDataSetChanged()
            }
    }

    // The adapter stores the tapped product's number under "ProductID" before it calls this.
    override fun callME() {
        loadFragment(ProductDetails())
    }

    // If the fragment is null, nothing is replaced, but an entry is still added to the back stack
    // and committed.
    fun loadFragment(fragment: Fragment?) {
        val transaction: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        if (fragment != null) {
            transaction.replace(R.id.frame1, fragment)
        }
        // Pressing Back leaves the details screen and comes back to this grid.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    // Each grid row shows a product's title and main picture, and taps are passed back to the host
    // through merchantProductsInterface.
    class AdapterMerchantProducts(
        items: ArrayList<DataMerchantProducts.Product>,
        val my: Context,
        val merchantProductsInterface: MerchantProductsInterface
    ) : GenricAdapter<DataMerchantProducts.Product>(items) {

        override fun configure(
            item: DataMerchantProducts.Product,
            holder: ViewHolder,
            position: Int
        ) {
            holder.itemView.tvProductNAme?.text = item.Title

            // Glide loads the image into the row's view, using the context given to the adapter.
            Glide.with(my).load(item.MainPicture).into(holder.itemView.imgCat)

            holder.itemView.cardview?.let {
                it.setOnClickListener {
                    // The ID is saved before callME, so it is already stored when the details
                    // fragment is opened.
                    SharedHelper.putKey(my, "ProductID", item.No.toString())
                    merchantProductsInterface.callME()
                }


            }

        }

        /**
         * The view type is the row layout's ID, so every position has the same type.
         */
        override fun getItemViewType(position: Int): Int =
            R.layout.merchant_all_products_adapter

    }
}
