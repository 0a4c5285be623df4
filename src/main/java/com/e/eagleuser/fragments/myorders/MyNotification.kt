/*
 * Shows the signed-in user's notifications in a list screen. onCreateView reads the saved user
 * token. onViewCreated wires the back button and the RecyclerView to an adapter over the
 * fragment's list, then starts loadMyNotifications. That method fetches the notifications with the
 * token as a bearer header, refills the shared list and tells the adapter to redraw. The adapter
 * reads the saved language once and uses it both to pick the row layout and to choose Arabic or
 * English text for each row.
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
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication

class MyNotification : Fragment(), MyNotificationInterface {



    /**
     * Owned by the fragment and shared by reference with the adapter, so loadMyNotifications
     * changes rows only by editing this list and then notifying the adapter.
     */
    private val listOfMailAndNotifications = ArrayList<DataMailAndNotifications.Notification>()
    private lateinit var adapterMyMailAndNotifications: AdapterMyMailAndNotifications
    /**
     * Set in onCreateView. loadMyNotifications asserts it with !!, so loading must only run after
     * onCreateView.
     */
    var USER_TOKEN: String? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        USER_TOKEN = SharedHelper.getKey(requireActivity(), "USER_TOKEN").toString()
        return inflater.inflate(R.layout.fragment_my_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        view.findViewById<ImageView>(R.id.ic_back)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Built before the first load so the response callback always has an adapter to notify.
        adapterMyMailAndNotifications = AdapterMyMailAndNotifications(
            listOfMailAndNotifications,
            requireActivity(), this
        )
        view.findViewById<RecyclerView>(R.id.recyclerMailboxAndNotifications)?.layoutManager =
            LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.recyclerMailboxAndNotifications)?.hasFixedSize()
        view.findViewById<RecyclerView>(R.id.recyclerMailboxAndNotifications)?.adapter =
            adapterMyMailAndNotifications

        loadMyNotifications()
    }


    fun loadMyNotifications() {
        // Shows and animates the loading image. The response callback hides it again on success or
        // error, as long as the view still exists.
        requireView().findViewById<ImageView>(R.id.img_loading)?.visibility = View.VISIBLE
        Glide.with(requireActivity()).load(R.drawable.ic_loading)
            .into(requireView().findViewById<ImageView>(R.id.img_loading))
        // The request runs asynchronously: this call returns at once and the lambda below handles
        // the answer.
        Fuel.get("https://api.shop.example/client/notification").authentication().bearer(USER_TOKEN!!)
            .responseObject(
                DataMailAndNotifications.deserializer()
            ) { request, response, result ->
                // An answer that arrives after the screen is gone is dropped.
                view ?: return@responseObject
                requireView().findViewById<ImageView>(R.id.img_loading)?.visibility = View.GONE
                val (data, errors) = result

                // On error the previous rows stay. On success the list is replaced, not appended
                // to, and emptied when the answer holds no notifications.
                if (errors == null) {
                    listOfMailAndNotifications.clear()
                    data?.notifications?.let {
                        listOfMailAndNotifications.addAll(it)
                    }
                    adapterMyMailAndNotifications.notifyDataSetChanged()
                }
            }
    }

    class AdapterMyMailAndNotifications(
        items: ArrayList<DataMailAndNotifications.Notification>,
        context: Context, val myNotificationInterface: MyNotificationInterface
    ) :
        GenricAdapter<DataMailAndNotifications.Notification>(items) {
        val my = context
        /**
         * Read once when the adapter is built, so a language change takes effect only with a new
         * adapter.
         */
        var Language = SharedHelper.getKey(my, "Language").toString()

        // The view type is the item layout id, chosen by language
        override fun getItemViewType(position: Int): Int {
            return if (Language == "en") R.layout.mailboxandnotifications else R.layout.mailboxandnotifications_ar
        }

        override fun configure(item: DataMailAndNotifications.Notification, holder: ViewHolder, position: Int) {
            val itemView = holder.itemView

            // Only "ar" shows Details, and any other value shows Details_en. For "fr",
            // getItemViewType still picks the _ar layout, because it tests for "en" instead.
            if (Language == "ar") {

                itemView.findViewById<TextView>(R.id.textViewTitle)?.text = item.Details

                itemView.findViewById<TextView>(R.id.textViewSubTitle)?.text =
                    item.CurrentTimeStamp

            } else {

                itemView.findViewById<TextView>(R.id.textViewTitle)?.text = item.Details_en

                itemView.findViewById<TextView>(R.id.textViewSubTitle)?.text =
                    item.CurrentTimeStamp

            }

        }

    }

    override fun callME(action: String) {

    }
}
