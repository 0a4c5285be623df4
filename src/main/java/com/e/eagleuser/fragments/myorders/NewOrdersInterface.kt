/*
 * Lets the orders adapter pass a row's detail click to its host fragment.
 */
package com.e.eagleuser.fragments.myorders

interface NewOrdersInterface {
    fun callME(action:String)
}
