/*
 * Shows the home screen as a two-column grid of main categories and a horizontal row of latest
 * products. Each list is filled by an authenticated GET whose reply replaces the list's contents
 * and notifies its adapter. onCreateView stores the token before onViewCreated builds both
 * adapters and starts both loads. On a tap, the nested adapters save the chosen id in shared
 * storage and pass a new screen back through HomeFragInterface.callME, which swaps it into frame1
 * with a back-stack entry.
 */
package com.e.eagleuser.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.api.load

import com.e.eagleuser.R
import com.e.eagleuser.adapter.GenricAdapter
import com.e.eagleuser.adapter.ViewHolder
import com.e.eagleuser.fragments.productbycat.ProductDetails
import com.e.eagleuser.fragments.productbycat.SubCatOfProducts
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import com.google.android.material.card.MaterialCardView

class HomeFrag : Fragment(),HomeFragInterface {

    /**
     * This list is handed to Adapter by reference, so loadHomeMainCats changes it in place and
     * notifies the adapter instead of building a new one.
     */
    private val listOfHomeMainCat = arrayListOf<DataHomeMainCats.Category>()
    val listOfHomeLatestProducts = arrayListOf<DataLatestProducts.LatestProduct>()
    lateinit var adapter: Adapter
    private lateinit var latestProducts:AdapterLatestProduct
    var USER_TOKEN:String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This runs before onViewCreated starts the loads, and toString() makes the value a
        // non-null String, so the USER_TOKEN!! in both loaders does not throw.
        USER_TOKEN = SharedHelper.getKey(requireActivity(),"USER_TOKEN").toString()
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter keeps the host activity's context to read the language and save the tapped
        // id, and activity!! throws if the fragment is not attached.
        adapter = Adapter(
            listOfHomeMainCat,
            activity!!,this
        )
        view.findViewById<RecyclerView>(R.id.recyclerHomeViewMainCats)?.apply {
          layoutManager = GridLayoutManager(activity, 2)
          hasFixedSize()
          // The name is qualified because inside apply a bare adapter means the RecyclerView's own
          // property, which would assign it to itself.
          adapter = this@HomeFrag.adapter
        }

        latestProducts = AdapterLatestProduct(
            listOfHomeLatestProducts,
            activity!!,
            this
        )
        view.findViewById<RecyclerView>(R.id.recyclerHomeLatestProduct)?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            hasFixedSize()
            adapter = latestProducts
        }
        // Both requests start together and neither waits for the other, so either list may fill
        // first.
        loadHomeMainCats()
        loadLatestProducts()
    }
    fun loadHomeMainCats(){
        val url = "https://api.shop.example/categories"
        // Only a parsed reply whose isSuccess is true empties and refills the list and notifies the
        // adapter, so repeated loads replace rows rather than append, and a failed one keeps them.
        Fuel.get(url).authentication().bearer(USER_TOKEN!!).responseObject(DataHomeMainCats.Deserialize()) { _, _, result ->
            val (data, error) = result
            if (data != null) {
                if (data.isSuccess) {
                    listOfHomeMainCat.clear()
                    listOfHomeMainCat.addAll(data.categories)
                    adapter.notifyDataSetChanged()
                }
            } else {
                // context?.let skips the toast if the fragment is no longer attached when the
                // reply arrives.
                context?.let { Toast.makeText(it, error?.message, Toast.LENGTH_SHORT).show() }
            }
        }
    }
    /**
     * This follows the same replace-and-notify rule as loadHomeMainCats, but a failed request
     * leaves the row unchanged and shows no message.
     */
    fun loadLatestProducts(){
        val url = "https://api.shop.example/client/index"
        Fuel.get(url).authentication().bearer(USER_TOKEN!!).responseObject(DataLatestProducts.Deserialize()) { _, _, result ->
            val (data, error) = result
            if (data != null) {
                if (data.isSuccess) {
                    listOfHomeLatestProducts.clear()
                    listOfHomeLatestProducts.addAll(data.latestProducts)
                    latestProducts.notifyDataSetChanged()
                }
            }
        }
    }
    /**
     * The language is read once, when the adapter is built, so a later change shows only in an
     * adapter created after it.
     */
    class Adapter(items: ArrayList<DataHomeMainCats.Category>,context: Context,private val homeFragInterface: HomeFragInterface) :
        GenricAdapter<DataHomeMainCats.Category>(items) {

        val my = context
        var Language:String? = SharedHelper.getKey(context,"Language")
        /**
         * Every position returns the same layout id, so all rows share one view type.
         */
        override fun getItemViewType(position: Int): Int {
            return R.layout.home_main_cat_items
        }
        override fun configure(item: DataHomeMainCats.Category, holder: ViewHolder, position: Int) {
            holder.itemView.findViewById<ImageView>(R.id.imgProduct)?.load(item.MainPicture) {
                crossfade(true)
                placeholder(R.drawable.ic_loading)
                error(R.drawable.new_order)
            }
            // Only the exact value "en" picks Title_en, and any other value, null included, shows
            // Title.
            if (Language == "en") {
                holder.itemView.findViewById<TextView>(R.id.txtTitle)?.text = item.Title_en
            } else {
                holder.itemView.findViewById<TextView>(R.id.txtTitle)?.text = item.Title
            }
           // The id is saved before callME, so it is already stored when the SubCatOfProducts
           // transaction commits.
           holder.itemView.findViewById<MaterialCardView>(R.id.cardview)?.setOnClickListener {
                 SharedHelper.putKey(my,"SUBCATIDOFMAIN",item.No.toString())
               homeFragInterface.callME(SubCatOfProducts())
           }
        }
    }
    /**
     * A tap saves ProductID before asking for ProductDetails, so the id is stored first.
     */
    class AdapterLatestProduct(items: ArrayList<DataLatestProducts.LatestProduct>, context: Context, val homeFragInterface: HomeFragInterface) :
        GenricAdapter<DataLatestProducts.LatestProduct>(items) {
        val my = context
        var Language:String? = SharedHelper.getKey(context,"Language")
        override fun getItemViewType(position: Int): Int {
            return R.layout.adapter_home_latest_product
        }
        override fun configure(item: DataLatestProducts.LatestProduct, holder: ViewHolder, position: Int) {
            holder.itemView.findViewById<ImageView>(R.id.imgProduct)?.load(item.MainPicture) {
                crossfade(true)
                placeholder(R.drawable.ic_loading)
                error(R.drawable.new_order)
            }
            if (Language == "en") {
                holder.itemView.findViewById<TextView>(R.id.txtProductName)?.text = item.Title_en
            } else {
                holder.itemView.findViewById<TextView>(R.id.txtProductName)?.text = item.Title
            }


            // If OldPrice prints as 25000, the text is "25000 IQD" and the strike runs from 0 to
            // its length of 9, so the unit is struck too.
            val originalString = "${item.OldPrice} IQD"
            val spannableOld = SpannableString.valueOf(originalString)
            spannableOld.setSpan(
                StrikethroughSpan(),
                0,
                spannableOld.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The current price is bold italic across the whole string, unit included.
            val originalStringPrice = "${item.Price} IQD"
            val spannablePrice = SpannableString.valueOf(originalStringPrice)
            spannablePrice.setSpan(
                StyleSpan(
                    Typeface.BOLD_ITALIC
                ), 0, spannablePrice.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.itemView.findViewById<TextView>(R.id.txtPrice)?.text = spannablePrice
            holder.itemView.findViewById<TextView>(R.id.txtOldPrice)?.text = spannableOld
            holder.itemView.findViewById<CardView>(R.id.cardviewlatestproduct).setOnClickListener {
                SharedHelper.putKey(my,"ProductID",item.No.toString())
                homeFragInterface.callME(ProductDetails())
            }
        }
    }

    /**
     * Both nested adapters reach navigation only through this method, because they hold the
     * fragment only as a HomeFragInterface.
     */
    override fun callME(fragment: Fragment) {
        loadFragment(fragment)
    }
    /**
     * This replaces whatever is in frame1 and adds a back-stack entry so Back returns here, and a
     * null fragment still commits an empty entry.
     */
    fun loadFragment(fragment: Fragment?) {
        val transaction =  requireActivity().supportFragmentManager.beginTransaction()
        if (fragment != null) {
            transaction.replace(R.id.frame1, fragment)
        }
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
