/*
 * Shows a menu of four order-related rows, each of which opens its own screen in frame1 with a
 * back-stack entry. onCreateView must store the language before it calls view(). view() sets the
 * activity window's layout direction from that language, then inflates the same layout in either
 * case.
 */
package com.e.eagleuser.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.e.eagleuser.R
import com.e.eagleuser.fragments.myorders.MyFavorites
import com.e.eagleuser.fragments.myorders.MyNotification
import com.e.eagleuser.fragments.myorders.MyPurchases
import com.e.eagleuser.fragments.myorders.NewOrders
import com.e.eagleuser.otherutils.SharedHelper

class MyOrders : Fragment() {
    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // This must come before view(), because reading the lateinit Language before it is set
            // would throw.
            Language = SharedHelper.getKey(requireActivity(),"Language")
            return view(inflater,container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
      // A row whose id is missing is skipped by ?. instead of stopping the rest of the setup.
      view.findViewById<RelativeLayout>(R.id.rl_my_fav)?.setOnClickListener {
            loadFragment(MyFavorites())
        }
        view.findViewById<RelativeLayout>(R.id.rlMyPurchases)?.setOnClickListener {
            loadFragment(MyPurchases()) }
        view.findViewById<RelativeLayout>(R.id.llNewOrders)?.setOnClickListener {
            loadFragment(NewOrders())
        }
        view.findViewById<RelativeLayout>(R.id.llMailbox)?.setOnClickListener {
            loadFragment(MyNotification())
        }
    }

    /**
     * A null fragment still commits an empty transaction to the back stack.
     */
    fun loadFragment(fragment: Fragment?) {
        val transaction =  requireActivity().supportFragmentManager.beginTransaction()
        if (fragment != null) {
            transaction.replace(R.id.frame1, fragment)
        }
        transaction.addToBackStack(null)
        transaction.commit()
    }

    lateinit var Language: String
    fun view(inflater: LayoutInflater, container: ViewGroup?): View =
        when (Language) {
            "en" -> {
                // This sets the direction of the whole activity window, not just this fragment, so
                // it stays for later screens, and nothing changes below API 17.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) requireActivity().window.decorView.layoutDirection =View.LAYOUT_DIRECTION_LTR
                inflater.inflate(R.layout.fragment_my_orders, container, false)

            } else -> {
            // Any value other than "en", null included, turns the window right-to-left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) requireActivity().window.decorView.layoutDirection =View.LAYOUT_DIRECTION_RTL
            inflater.inflate(R.layout.fragment_my_orders, container, false)

        }
        }

}
