/*
 * Checks the favorites list in My Orders. open() adds favorites on the server and then opens the
 * list. swipe() and tap() send raw touch events to the list: a swipe uncovers a row's Delete
 * button, and a tap on it brings up the confirm dialog. The tests cover declining, confirming with
 * a reload, closing a row by tapping off its button, a delete the server refuses, the hint shown
 * on tapping a card, and leaving before answers arrive.
 */
package com.e.eagleuser.fragments.myorders

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.activities.HomeActivity
import me.toptas.fancyshowcase.FancyShowCaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MyFavoritesTest : AppTest() {

    /**
     * Favorites are added in the given order, and rowsOf waits until the list shows that many
     * rows.
     */
    private fun open(token: String, vararg products: Int): Pair<HomeActivity, RecyclerView> {
        products.forEach { call("/client/addToFav/$it", token = token) }
        val (home, list) = openMyOrders(R.id.rl_my_fav, R.id.myprodrecycler)
        rowsOf(list, products.size)
        return home to list
    }

    /**
     * Titles are read from the adapter's items rather than from views, so rows that are off screen
     * count too.
     */
    private fun titles(list: RecyclerView) = (list.adapter as MyFavorites.AdapterMyFavorites).items.map { it.BasketShortTitle_en }

    /**
     * Reads the server's favorites directly, to compare the list with what the server holds.
     */
    private fun favs(token: String) = call("/client/favProds", token = token).getJSONArray("orders").let { a ->
        (0 until a.length()).map { a.getJSONObject(it).getString("BasketShortTitle_en") } }

    /**
     * Each event uses the current time as both its down time and its event time, and goes through
     * the list's own touch dispatch so its swipe handling sees it.
     */
    private fun touch(list: RecyclerView, action: Int, x: Float, y: Float) = list.dispatchTouchEvent(
        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))

    /** Drags row [i] leftwards across the list; answers the row's middle height. */
    private fun swipe(list: RecyclerView, i: Int): Float {
        val row = list.findViewHolderForAdapterPosition(i)!!.itemView
        val y = (row.top + row.bottom) / 2f
        touch(list, MotionEvent.ACTION_DOWN, list.width - 10f, y)
        // Moves in 30-pixel steps. For a width of 480 the x values run 440, 410, down to 20:
        // fifteen moves before the up at 10.
        for (x in list.width - 40 downTo 10 step 30) touch(list, MotionEvent.ACTION_MOVE, x.toFloat(), y)
        touch(list, MotionEvent.ACTION_UP, 10f, y)
        // One second of looper time lets the swipe's settle animation finish before the next
        // touch.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        return y
    }

    /** Taps the row at [x] (default: its right end, where its Delete button is uncovered); answers a shown dialog. */
    private fun tap(list: RecyclerView, y: Float, x: Float = list.width - 5f): AlertDialog? {
        touch(list, MotionEvent.ACTION_DOWN, x, y)
        touch(list, MotionEvent.ACTION_UP, x, y)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        // takeIf drops a dialog that was already dismissed, so a dialog left from an earlier tap
        // does not count as a new one.
        return (latestDialog() as AlertDialog?)?.takeIf { it.isShowing }
    }

    @Test
    fun swipeDeleteDeclineConfirmAndHint() {
        val token = signIn()
        val (home, list) = open(token, 1, 2, 4)
        assertEquals(listOf("Smartphone A1", "Wireless earbuds", "Cotton shirt"), titles(list))
        assertEquals("Price IQD 45000", list.findViewHolderForAdapterPosition(1)!!.itemView.text(R.id.textView6))

        // Declining keeps all three favorites on the server.
        tap(list, swipe(list, 1))!!.getButton(BUTTON_NEGATIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(3, favs(token).size)

        tap(list, swipe(list, 1))!!.getButton(BUTTON_POSITIVE).performClick()
        // Confirming reloads the list, which is waited for until it shrinks to 2 rows.
        waitUntil("the reload") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Smartphone A1", "Cotton shirt"), favs(token))
        assertEquals(favs(token), titles(list))

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.mycardView).performClick()
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        // The hint is added as the last child of the activity's content view.
        val hint = content.getChildAt(content.childCount - 1) as FancyShowCaseView
        assertEquals("Swipe the card to delete it", (hint.getChildAt(0) as TextView).text)
    }

    @Test
    fun tapOffTheButtonClosesRowAndFailedDeleteKeepsRows() {
        val token = signIn()
        val (home, list) = open(token, 5, 2)
        val y = swipe(list, 0)
        // A tap at x = 10 is off the button, so no dialog shows and the open row closes. The tap
        // on its right end afterwards then finds no uncovered button either.
        assertNull(tap(list, y, 10f))
        assertNull(tap(list, y))

        // Favorite 5 is deleted on the server while the dialog is open, so the app's own delete of
        // it fails. The rows must stay as they were once the loader hides.
        tap(list, swipe(list, 0))!!.also { call("/client/deleteFav/5", token = token) }
            .getButton(BUTTON_POSITIVE).performClick()
        val loading = current(home)!!.requireView().findViewById<ImageView>(R.id.img_loading)
        waitUntil("the failed delete") { loading.visibility == View.GONE }
        assertEquals(listOf("Summer dress", "Wireless earbuds"), titles(list))
    }

    @Test
    fun leavingBeforeTheListOrTheDeleteIsAnsweredKeepsTheApp() {
        val token = signIn()
        leaveBeforeTheAnswers(R.id.navMyOrders, R.id.rl_my_fav)
        val (home, list) = open(token, 2)
        tap(list, swipe(list, 0))!!.getButton(BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle() // the dialog hands the tap on
        leaveBeforeTheAnswers(home = home)
        // The delete still reaches the server even though the screen was left before it answered.
        assertEquals(listOf<String>(), favs(token))
    }
}
