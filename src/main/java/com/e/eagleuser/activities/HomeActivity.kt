package com.e.eagleuser.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.e.eagleuser.R
import com.e.eagleuser.fragments.HomeFrag
import com.e.eagleuser.fragments.MyOrders
import com.e.eagleuser.fragments.ProfileFrag
import com.e.eagleuser.fragments.Transportation
import kotlinx.android.synthetic.main.activity_home.*

/**
 * Hosts the screens in frame1; the bottom bar swaps the top-level screen without a back stack.
 */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // After a recreation the fragment manager restores the shown screen itself.
        if (savedInstanceState == null)
            loadFragment(HomeFrag())

        navHome?.setOnClickListener { loadFragment(HomeFrag()) }
        navTransportation?.setOnClickListener { loadFragment(Transportation()) }
        navMyOrders?.setOnClickListener { loadFragment(MyOrders()) }
        navProfile?.setOnClickListener { loadFragment(ProfileFrag()) }
    }

    fun loadFragment(fragment: Fragment) {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.frame1, fragment).commit()
    }
}
