/*
 * Shows the merchants of one sub category, which SubCatOfProducts picked earlier and stored under
 * the shared keys "CategoryID" and "SubCatNO". Once the view exists, loadMerchants fetches the
 * merchant index for that category with the stored bearer token. It keeps only the sub entry whose
 * No matches SubCatNO and copies its merchants into the list the adapter shares. Tapping a row
 * stores "MerchantID", and callME then replaces frame1 with MerchantProducts on the back stack.
 */
package com.e.eagleuser.fragments.productbycat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.e.eagleuser.R
import com.e.eagleuser.adapter.GenricAdapter
import com.e.eagleuser.adapter.ViewHolder
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import kotlinx.android.synthetic.main.fragment_merchants_per_category.*
import kotlinx.android.synthetic.main.subcatemerchantindex_item.view.*

class MerchantsPerCategory : Fragment(), MerchantsPerCategoryInterFace {

    // The fragment owns this list and passes it to the adapter by reference, so clearing or adding
    // here changes what the adapter shows on the next notifyDataSetChanged.
    val listOfMerchantsPerCategory=ArrayList<DataMerchantInSubCat.Sub.Merchant>()

    lateinit var adapterMerchantIndex: AdapterMerchantIndex
    // Set in onCreateView, which runs before onViewCreated calls loadMerchants, so the token is in
    // place when the request is built.
    var USER_TOKEN:String?=null;

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        USER_TOKEN=SharedHelper.getKey(requireActivity(),"USER_TOKEN").toString()

        return inflater.inflate(R.layout.fragment_merchants_per_category, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter has to exist before loadMerchants, because the response callback calls
        // notifyDataSetChanged on it; the fragment passes itself as the row-click callback.
        adapterMerchantIndex=AdapterMerchantIndex(listOfMerchantsPerCategory,activity!!,this)
        recycler_viewMerchantIndex?.layoutManager= LinearLayoutManager(activity)
        recycler_viewMerchantIndex?.hasFixedSize()
        recycler_viewMerchantIndex?.adapter=adapterMerchantIndex
        loadMerchants()

        ic_back?.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }



    fun loadMerchants() {
        // Both keys are written by SubCatOfProducts when one of its rows is tapped: CatID picks
        // the URL and SubCatNo filters the answer.
        val CatID = SharedHelper.getKey(requireActivity(), "CategoryID").toString()
        val SubCatNo = SharedHelper.getKey(requireActivity(), "SubCatNO").toString()
        Fuel.get("https://api.shop.example/client/merchant/index/$CatID").authentication()
            .bearer(USER_TOKEN!!)
            .responseObject(DataMerchantInSubCat.Deserialzer()) { _, _, result ->
                val (data, error) = result
                // An answer that arrives after the screen is gone is dropped.
                view ?: return@responseObject

                // The list is cleared before the error check, so a failed request leaves it empty
                // and the notify at the end removes the old rows.
                listOfMerchantsPerCategory.clear()
                if (error == null) {
                    data?.let { items ->

                        items.sub?.let { subs ->
                            // only the merchants of the selected sub category are shown
                            for (item in subs) {
                                // Compared as strings, so SubCatNO "3" matches a sub whose No is
                                // 3. If no sub matches, the list stays empty and TV_not_found is
                                // left as it was.
                                if (SubCatNo == item.No.toString()) {

                                    // An empty merchant list for the matching sub shows the
                                    // message both in TV_not_found and as a toast.
                                    if (item.merchants.size == 0) {
                                        TV_not_found?.visibility =View.VISIBLE

                                        TV_not_found?.text=getString(R.string.nomerchantfoundinthiscat)

                                        Toast.makeText(requireActivity(),getString(R.string.nomerchantfoundinthiscat),Toast.LENGTH_SHORT).show()




                                    } else {
                                        TV_not_found?.visibility =View.GONE
                                        listOfMerchantsPerCategory.addAll(item.merchants)

                                    }

                                }
                            }
                        }


                    }
                    adapterMerchantIndex.notifyDataSetChanged()
                }
                adapterMerchantIndex.notifyDataSetChanged()
            }
    }

    class AdapterMerchantIndex(items: ArrayList<DataMerchantInSubCat.Sub.Merchant>,
                          val my: Context,
                          val merchantsPerCategoryInterFace: MerchantsPerCategoryInterFace
    ) : GenricAdapter<DataMerchantInSubCat.Sub.Merchant>(items) {
        /**
         * Every row returns the same layout id, so there is only one view type.
         */
        override fun getItemViewType(position: Int): Int {
            return R.layout.subcatemerchantindex_item
        }

        override fun configure(item: DataMerchantInSubCat.Sub.Merchant, holder: ViewHolder, position: Int) {
            holder.itemView.tv_company_name?.text = item.CompanyName
            holder.itemView.tv_phone?.text = item.Phone

            // MerchantID is written before callME swaps the screen.
            holder.itemView.cardview?.setOnClickListener {
                SharedHelper.putKey(my, "MerchantID", item.No.toString())
                merchantsPerCategoryInterFace.callME()

            }



        }
    }

    override fun callME() {
        loadFragment(MerchantProducts())
    }

    fun loadFragment(fragment: Fragment?) {
        val fragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // If fragment is null, the replace is skipped, but the transaction is still put on the
        // back stack and committed.
        fragment?.let {
            fragmentTransaction.replace(R.id.frame1, it)
        }
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }
}
