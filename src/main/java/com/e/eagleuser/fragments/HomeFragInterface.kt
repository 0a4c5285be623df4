/*
 * Lets the home adapters ask their host fragment to show another screen.
 */
package com.e.eagleuser.fragments

import androidx.fragment.app.Fragment

interface HomeFragInterface {
    fun callME(fragment: Fragment)
}
