/*
 * Callback from the purchases adapter to its fragment, carrying a row action code.
 */
package com.e.eagleuser.fragments.myorders

interface MyPurchasesInterface {
    fun callMe(action: String)
}
