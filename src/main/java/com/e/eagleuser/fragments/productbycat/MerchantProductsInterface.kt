/*
 * Lets the products adapter ask its host to open product details.
 */
package com.e.eagleuser.fragments.productbycat

interface MerchantProductsInterface {
    fun callME()
}
