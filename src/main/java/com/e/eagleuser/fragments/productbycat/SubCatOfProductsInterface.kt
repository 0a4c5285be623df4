/*
 * Callback that a sub category row uses to make its fragment open the merchant list.
 */
package com.e.eagleuser.fragments.productbycat

interface SubCatOfProductsInterface {
    fun callME()

}
