/*
 * Callback the favorites adapter uses to report a tapped card.
 */
package com.e.eagleuser.fragments.myorders

import android.view.View

interface MyFavoritesInterface {
    fun callME(cardView: View)
}
