/*
 * Callback that a merchant row uses to make its fragment open the next screen.
 */
package com.e.eagleuser.fragments.productbycat

interface MerchantsPerCategoryInterFace {
    fun callME()
}
