/*
 * Shows the signed-in user's profile and lets them open settings, start profile editing or log
 * out. onCreateView reads the stored token, language and oneTimeProfile values, then view() picks
 * the layout and text direction from that language. onActivityCreated then requests the profile
 * with the token as a bearer header and wires the buttons. The response callback fills the view
 * only when the reply parses and reports success. Logout asks for confirmation, clears the stored
 * token and restarts the app at SplashActivity.
 */
package com.e.eagleuser.fragments

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.e.eagleuser.R
import com.e.eagleuser.activities.EditProfileActivity
import com.e.eagleuser.activities.SplashActivity
import com.e.eagleuser.fragments.profile.Settings
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.authentication
import com.google.android.material.button.MaterialButton

import java.util.Locale

class ProfileFrag : Fragment()  {

    var USER_TOKEN:String?=null
    /**
     * Assigned in onCreateView before view() reads it, so view() must not be called earlier.
     */
    lateinit var Language:String
    var oneTimeProfilestr:String? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        USER_TOKEN = SharedHelper.getKey(requireActivity(),"USER_TOKEN").toString()
        Language = SharedHelper.getKey(requireActivity(),"Language")

        oneTimeProfilestr = SharedHelper.getKey(requireActivity(), "oneTimeProfile").toString()

    return view(inflater , container)
  }

private fun setAppLocale(localeCode:String) {
  val resources = resources
  val dm = resources.displayMetrics
  val conf = resources.configuration
  // Lowercasing with Locale.ROOT keeps the result independent of the device's default locale.
  conf.setLocale(Locale(localeCode.lowercase(Locale.ROOT)))
  resources.updateConfiguration(conf, dm)

  val locale = Locale(localeCode.lowercase(Locale.ROOT))
  conf.locale = locale
  resources.updateConfiguration(conf, dm)
}

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Runs here because the response callback fills this view's fields; an answer that arrives
    // after the view is gone is dropped.
    getProfile()
    requireView().findViewById<MaterialButton>(R.id.btnLogout)?.setOnClickListener {
      takeAction()
    }
    requireView().findViewById<ImageView>(R.id.imgSettings)?.setOnClickListener {
      loadFragment(Settings())
    }
    
    requireView().findViewById<ImageView>(R.id.imgedit)?.setOnClickListener {
      startActivity(Intent(requireActivity(),EditProfileActivity::class.java))
    }
  }

  fun getProfile(){
    Fuel.get("https://api.shop-backend.example/client/profile").authentication().bearer(USER_TOKEN!!)
      .responseObject(DataGetProfile.Deserializer()) { request, response, result ->
        val (profile,err) = result
        // A failed or unparsable reply leaves the fields as inflated; err is not used.
        if (profile != null){
          if (profile.isSuccess){

            view?.findViewById<EditText>(R.id.edtPhone)?.setText(profile.Phone)
            view?.findViewById<EditText>(R.id.edtAddress)?.setText(profile.Address)
            // The numeric id is shown as the account number through toString().
            view?.findViewById<TextView>(R.id.textViewAccountNO)?.setText(profile.id.toString())
            // First and last name are joined with one space, e.g. "Sam" and "Lee" give "Sam Lee".
            view?.findViewById<TextView>(R.id.txtName)?.setText(profile.FirstName + " " + profile.LastName)

          }
        }
      }
  }

    fun takeAction(){
        val dialog = Dialog(requireActivity())
        dialog.setContentView(R.layout.logoutpopup)
        val yesBtn = dialog.findViewById<CardView>(R.id.btn_ok)
        val noBtn = dialog.findViewById<CardView>(R.id.btn_cancel)
        yesBtn?.setOnClickListener {

            // Clearing the token here means the next screen starts without the old session's
            // bearer value.
            SharedHelper.putKey(requireActivity(), "USER_TOKEN","")
            dialog.dismiss()
            requireActivity().startActivity(Intent(requireActivity(),SplashActivity::class.java))
            // finishAffinity closes every activity of this task, so Back cannot return to screens
            // from the signed-in session.
            requireActivity().finishAffinity()

        }
        noBtn?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.window?.addFlags(
            WindowManager.LayoutParams
                .FLAG_BLUR_BEHIND)
        // A transparent window background lets only the popup layout's own shape show over the
        // screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

    }

    fun loadFragment(fragment: Fragment?) {
        // load fragment
        val transaction: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        // With null, nothing is replaced, yet the transaction is still pushed onto the back stack
        // and committed.
        if (fragment != null) {
            transaction.replace(R.id.frame1, fragment)
        }
        // Back then pops the new fragment and brings this one back into frame1.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    fun view(inflater: LayoutInflater, container: ViewGroup?): View {
        // Only the exact string "en" selects the left-to-right layout; any other value, including
        // "EN", selects fragment_profile_ar with right-to-left direction.
        return if (Language == "en") {
            // layoutDirection exists only from API 17, so older devices keep their default
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                requireActivity().window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            inflater.inflate(R.layout.fragment_profile, container, false)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                requireActivity().window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            inflater.inflate(R.layout.fragment_profile_ar, container, false)
        }
    }

}
