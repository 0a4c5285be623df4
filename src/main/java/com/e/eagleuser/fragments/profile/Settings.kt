/*
 * Shows a settings screen whose layout direction follows the stored "Language" preference:
 * left-to-right for "en" and right-to-left for anything else. onCreateView must read the
 * preference before calling view(), which depends on it. Clicks on the back, about and language
 * rows either go back, show ContactUs in frame1, or open a language dialog. Picking a language
 * stores "en" or "ar", applies it through LocaleUtils, and restarts the app at SplashActivity.
 */
package com.e.eagleuser.fragments.profile

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.e.eagleuser.R
import com.e.eagleuser.activities.SplashActivity
import com.e.eagleuser.fragments.profile.settings.ContactUs
import com.e.eagleuser.otherutils.LocaleUtils
import com.e.eagleuser.otherutils.SharedHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class Settings : Fragment() {
/**
 * This is set in onCreateView before view() reads it. Reading it any earlier throws
 * UninitializedPropertyAccessException.
 */
lateinit var Language:String
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        Language= SharedHelper.getKey(requireActivity(),"Language")
        // Language has to be loaded on the line above first, because view() chooses the layout
        // direction from it.
        return  view(inflater,container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The ?. skips the listener when the inflated layout has no view with this id.
        requireView().findViewById<ImageView>(R.id.imgBack)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<RelativeLayout>(R.id.rlAboutus)?.setOnClickListener {

            loadFragment(ContactUs())
        }
        requireView().findViewById<RelativeLayout>(R.id.rlLanguage)?.setOnClickListener {

            selectLang()
        }
    }

    /**
     * Replaces whatever is shown in the host activity's frame1 container. It adds the change to
     * the back stack, so pressing back returns here. A null fragment skips the replace.
     */
    fun loadFragment(fragment: Fragment?) {
        with(requireActivity().supportFragmentManager.beginTransaction()) {
            fragment?.let { this.replace(R.id.frame1, it) }
            this.addToBackStack(null)
            commit()
        }
    }

    /**
     * The negative button stores "en" and the positive button stores "ar", and both then call
     * langcheck. activity?.let shows nothing when the fragment is detached.
     */
    fun selectLang() {
        activity?.let {
            MaterialAlertDialogBuilder(it)
                .setTitle(getString(R.string.selectlanguage))
                .setMessage(getString(R.string.yourprefferdlang))

                .setNegativeButton(getString(R.string.english)) { dialog, which ->
                    SharedHelper.putKey(requireActivity(), "Language","en")
                    langcheck()
                }
                .setPositiveButton(getString(R.string.arabic)) { dialog, which ->
                    // Respond to positive button press
                    SharedHelper.putKey(requireActivity(), "Language","ar")
                    langcheck()
                }
                .show()
        }
    }
    /**
     * Reads back the value just stored, so "en" passes 1 and "ar" passes 0. Any other value falls
     * through and also passes 1. finishAffinity then closes the task's activities so the app
     * restarts at SplashActivity under the new locale.
     */
    fun langcheck() {
        var language = SharedHelper.getKey(requireActivity(),"Language")
        if (language.equals("en")) {
            LocaleUtils.setLocale(requireActivity(), 1)
        } else if (language.equals("ar")) {
            LocaleUtils.setLocale(requireActivity(),0)
        }
        else {
            LocaleUtils.setLocale(requireActivity(), 1)
        }
        startActivity(Intent(requireActivity(), SplashActivity::class.java))
        requireActivity().finishAffinity()
    }
    /**
     * Only an exact "en" gives left-to-right; "ar" or any other value gives right-to-left. The
     * layoutDirection property exists only from API 17, hence the version check. The same layout
     * is inflated either way, with attachToRoot false.
     */
    fun view(inflater: LayoutInflater, container: ViewGroup?)  :View {
        val root: View
        if (Language == "en") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                requireActivity().window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            root = inflater.inflate(R.layout.fragment_settings, container, false)

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                requireActivity().window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            root = inflater.inflate(R.layout.fragment_settings, container, false)
        }
        return root
    }



}
