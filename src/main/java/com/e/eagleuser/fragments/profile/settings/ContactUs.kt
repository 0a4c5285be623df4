/*
 * Inflates fragment_contact_us and wires its back arrow to the activity's back handling.
 */
package com.e.eagleuser.fragments.profile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.e.eagleuser.R

/**
 * The "About us" screen opened from Settings; back returns there.
 */
class ContactUs : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_contact_us, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imgBack)?.setOnClickListener {
            // Goes through the activity's back handling, so the fragment back stack decides which
            // screen shows next.
            requireActivity().onBackPressed()
        }
    }
}
