/*
 * Lists the sub categories of the main category stored under "SUBCATIDOFMAIN", fetched from the
 * merchant index endpoint with the stored bearer token. The adapter is created in onCreateView
 * over the fragment's own list. It is attached in onViewCreated and refilled only when the
 * response reports success. Tapping a row stores its CategoryID and No, and callME then replaces
 * frame1 with MerchantsPerCategory, which reads those two keys.
 */
package com.e.eagleuser.fragments.productbycat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.e.eagleuser.R
import com.e.eagleuser.adapter.GenricAdapter
import com.e.eagleuser.adapter.ViewHolder
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import kotlinx.android.synthetic.main.fragment_sub_cat_of_products.*
import kotlinx.android.synthetic.main.sub_cat_of_main_cat_name_item.view.*

class SubCatOfProducts : Fragment(), SubCatOfProductsInterface {


    // Shared by reference with adapterOfSubCats; loadSubCats refills it in place.
    val listOfHomeSubCat = ArrayList<DataSubCatOfMainCat.Sub>()
    // Built in onCreateView, before onViewCreated attaches it and starts loadSubCats.
    lateinit var adapterOfSubCats: AdapterOfSubCats
    var USER_TOKEN:String?=null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        USER_TOKEN=SharedHelper.getKey(requireActivity(),"USER_TOKEN").toString()

        adapterOfSubCats=AdapterOfSubCats(listOfHomeSubCat,activity!!,this)
        return inflater.inflate(R.layout.fragment_sub_cat_of_products, container, false )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerViewSubCat?.layoutManager= LinearLayoutManager(activity)
        recyclerViewSubCat?.setHasFixedSize(true)
        recyclerViewSubCat?.adapter=adapterOfSubCats

        loadSubCats()
        imgBack?.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    fun loadSubCats(){
        // The id comes from the shared key and is appended directly to the index URL.
        val id=SharedHelper.getKey(requireActivity(), "SUBCATIDOFMAIN").toString()

        Fuel.get("https://api.shop.example/client/merchant/index/"+id).authentication().bearer(USER_TOKEN!!)
            .responseObject(DataSubCatOfMainCat.Desrializer()){request, response, result ->
                val (data,error)=result
                // data is null when the request or parsing fails, so == true covers that too; then
                // the rows shown stay as they are.
                if (data?.isSuccess == true){
                    // Clear and addAll run together only on success, so the list is swapped whole
                    // rather than merged with earlier rows.
                    listOfHomeSubCat.clear()
                    listOfHomeSubCat.addAll(data.sub)
                    adapterOfSubCats.notifyDataSetChanged()
                }
            }
    }



    class AdapterOfSubCats(items:ArrayList<DataSubCatOfMainCat.Sub>, val my: Context,
                           val subCatOfProductsInterface: SubCatOfProductsInterface
    ):GenricAdapter<DataSubCatOfMainCat.Sub>(items){
        /**
         * One layout id is used for every row, so all rows share one view type.
         */
        override fun getItemViewType(position: Int): Int {
            return R.layout.sub_cat_of_main_cat_name_item
        }

        override fun configure(item: DataSubCatOfMainCat.Sub, holder: ViewHolder, position: Int) {
            holder.itemView.txtOther?.text=item.Title_en


            // Both keys are written before callME, so MerchantsPerCategory finds them when its
            // view is created and loadMerchants reads them.
            holder.itemView.cardview?.setOnClickListener {
                SharedHelper.putKey(my, "CategoryID",item.CategoryID.toString())
                SharedHelper.putKey(my, "SubCatNO",item.No.toString())
                subCatOfProductsInterface.callME()
            }

        }
    }


    override fun callME() {
        loadFragment(MerchantsPerCategory())
    }

    fun loadFragment(fragment: Fragment?) {
        val fragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // When fragment is null, the transaction skips the replace but is still added to the back
        // stack and committed.
        fragment?.let {
            fragmentTransaction.replace(R.id.frame1, it)
        }

        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

}
