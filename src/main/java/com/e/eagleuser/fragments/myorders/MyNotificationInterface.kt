/*
 * Callback from the notification adapter to its fragment, carrying an action string.
 */
package com.e.eagleuser.fragments.myorders

interface MyNotificationInterface {
    fun callME( action: String)
}
