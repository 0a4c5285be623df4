/*
 * Shows the signed-in user's favorite products in a list and lets them delete entries by swiping.
 * onViewCreated builds the adapter over the shared listOfMyFavProducts, attaches the swipe
 * handler, then calls loadFavoritesProducts, whose response clears and refills that list and
 * notifies the adapter. A swipe's Delete button opens a confirmation dialog, which calls
 * deleteProduct, which reloads the list when the server reports success. Tapping a card goes
 * through MyFavoritesInterface.callME to show a swipe hint.
 */
package com.e.eagleuser.fragments.myorders

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.e.eagleuser.R
import com.e.eagleuser.adapter.GenricAdapter
import com.e.eagleuser.adapter.SwipeHelper
import com.e.eagleuser.adapter.ViewHolder
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.core.extensions.authentication
import com.github.kittinunf.fuel.httpGet
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import me.toptas.fancyshowcase.FancyShowCaseView
import org.json.JSONObject

class MyFavorites : Fragment(), MyFavoritesInterface {
    private var toast: Toast? = null
    lateinit var adapterMyFavorites: AdapterMyFavorites
    /**
     * The same list object is given to the adapter and indexed by the delete buttons, so refreshes
     * refill it in place instead of assigning a new list.
     */
    val listOfMyFavProducts = arrayListOf<DataFavorites.Order>()
    var USER_TOKEN: String? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Read once each time the view is created and sent as the bearer token by both the load
        // and delete requests.
        USER_TOKEN = SharedHelper.getKey(requireActivity(), "USER_TOKEN").toString()

        return inflater.inflate(R.layout.fragment_my_favorites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapterMyFavorites =
            AdapterMyFavorites(listOfMyFavProducts, activity!!, this)
        view.findViewById<RecyclerView>(R.id.myprodrecycler)?.apply {
            addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
        }
        view.findViewById<RecyclerView>(R.id.myprodrecycler)?.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            hasFixedSize()
            adapter = adapterMyFavorites
        }
        // Order matters: setUpRecyclerView needs the inflated view, and the load callback calls
        // notifyDataSetChanged on the lateinit adapter assigned above.
        setUpRecyclerView()
        loadFavoritesProducts()
        view.findViewById<ImageView>(R.id.ic_back)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun setUpRecyclerView() {
        val itemTouchHelper = object : SwipeHelper(requireView().findViewById<RecyclerView>(R.id.myprodrecycler)) {
            // Every position, including 1 to 3 and all others, gets the same one-button list
            // holding only Delete.
            override fun instantiateUnderlayButton(position: Int): List<UnderlayButton> {
                val button = deleteButton(position)
                return when (position) {
                    1 -> listOf(button)
                    2 -> listOf(button)
                    3 -> listOf(button)
                    else -> listOf(button)
                }
            }
        }

        ItemTouchHelper(itemTouchHelper).attachToRecyclerView(view?.findViewById(R.id.myprodrecycler))


    }

    /**
     * Cancelling the previous toast first makes quick repeated messages replace each other instead
     * of queueing.
     */
    private fun toast(text: String) {
        toast?.cancel()
        toast = Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT)
        toast?.show()
    }

    /**
     * Binds each Order to a myfav_item row; getItemViewType returns that layout for every
     * position.
     */
    class AdapterMyFavorites(
        items: ArrayList<DataFavorites.Order>,
        context: Context,
        val myFavoritesInterface: MyFavoritesInterface
    ) : GenricAdapter<DataFavorites.Order>(items) {
        val my = context
        override fun getItemViewType(position: Int): Int {
            return R.layout.myfav_item
        }

        override fun configure(item: DataFavorites.Order, holder: ViewHolder, position: Int) {
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.textView4)?.text = item?.BasketShortTitle_en
            itemView.findViewById<TextView>(R.id.textView5)?.text = item?.BasketHashCode.toString()
            // For a LinePrice of 2500, the text is the priceiqd string, a space, then 2500.
            itemView.findViewById<TextView>(R.id.textView6)?.text =
                my.getString(R.string.priceiqd) + " " + item?.LinePrice

            Glide.with(my).load(item?.ProductPicture)
                .into(itemView.findViewById(R.id.imgProd))
            // The click is forwarded through the interface so the fragment, not the adapter, shows
            // the hint.
            itemView.findViewById<CardView>(R.id.mycardView)?.setOnClickListener {
                myFavoritesInterface.callME(it)
            }
        }
    }

    /**
     * The position is captured when the button is built; the list item at that index is read only
     * when Delete is clicked, and its BasketProductNo becomes the id to delete.
     */
    private fun deleteButton(position: Int): SwipeHelper.UnderlayButton {
        return SwipeHelper.UnderlayButton(
            requireActivity(),
            "Delete",
            14.0f,
            android.R.color.holo_red_light,
            object : SwipeHelper.UnderlayButtonClickListener {
                override fun onClick() {
                    alertDialogue(listOfMyFavProducts.get(position).BasketProductNo.toString())
                }
            }
        )
    }

    /**
     * Shows the animated loading image, then sends an authenticated GET and deserializes the reply
     * into DataFavorites.
     */
    fun loadFavoritesProducts() {
        view?.findViewById<ImageView>(R.id.img_loading)?.visibility = View.VISIBLE
        Glide.with(requireActivity()).load(R.drawable.ic_loading)
            .into(
                requireView().findViewById(R.id.img_loading)
            )
        "https://api.shop.example/client/favProds".httpGet().authentication()
            .bearer(USER_TOKEN!!)
            .responseObject(DataFavorites.Deserialize()) { _, _, result ->
                val (data, error) = result
                // An answer that arrives after the screen is gone is dropped.
                view ?: return@responseObject
                // The spinner is hidden on failure too; on error the previous list stays on screen
                // unchanged.
                view!!.findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                if (error == null) {
                    listOfMyFavProducts.clear()
                    data?.orders?.let { listOfMyFavProducts.addAll(it) }
                    adapterMyFavorites.notifyDataSetChanged()

                }
            }
    }
    /**
     * Decline closes the dialog and does nothing else; only the positive button calls
     * deleteProduct.
     */
    fun alertDialogue(id:String) {
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle(resources.getString(R.string.title))
            .setMessage(resources.getString(R.string.supporting_text))
            .setNegativeButton(
                resources.getString(R.string.decline)
            ) { dialog, which ->
            }
            .setPositiveButton(
                resources.getString(R.string.delete)
            ) { dialog, which ->
                deleteProduct(id)
            }
            .show()
    }

    /**
     * Sends the product id as a path segment of a GET request and reads the reply as a plain
     * string.
     */
    fun deleteProduct(productID: String) {
        view?.findViewById<ImageView>(R.id.img_loading)?.visibility = View.VISIBLE
        Glide.with(requireActivity()).load(R.drawable.ic_loading)
            .into(
                requireView().findViewById(R.id.img_loading)
            )
        "https://api.shop.example/client/deleteFav/${productID}".httpGet().authentication()
            .bearer(USER_TOKEN!!)
            .responseString { _, _, result ->
                val (data, error) = result
                // An answer that arrives after the screen is gone is dropped.
                view ?: return@responseString
                view!!.findViewById<ImageView>(R.id.img_loading).visibility = View.GONE
                if (error == null) {
                    // An error leaves the list unchanged, and so does a reply whose isSuccess is
                    // anything but "true"; a success triggers a full reload rather than removing
                    // the row locally.
                    val obj = JSONObject(data)
                    if (obj.getString("isSuccess") == "true") {
                        loadFavoritesProducts()
                    }
                }
            }
    }

    /**
     * Spotlights the tapped card with the swipe-to-delete hint.
     */
    override fun callME(cardView: View) {
        FancyShowCaseView.Builder(requireActivity())
            .focusOn(cardView)
            .title(getString(R.string.swiperighttodelete))
            .build().show()
    }


}
