package com.e.eagleuser

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.androidnetworking.AndroidNetworking
import com.e.eagleuser.activities.HomeActivity
import com.e.eagleuser.otherutils.SharedHelper
import com.e.stubserver.ShopServer
import org.json.JSONObject
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import okhttp3.OkHttpClient
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.util.UUID

/** Base of the app's tests: the back end's replacement on this machine, the app pointed at it, and waits. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            if (System.getProperty("backend.url") == null) System.setProperty("backend.url", ShopServer().start(0))
        }

        val base: String get() = System.getProperty("backend.url")!!

        /** Calls the replacement directly (test set-up only); answers the JSON body. */
        fun call(path: String, form: Map<String, String>? = null, token: String? = null): JSONObject {
            val connection = URL(base + path).openConnection() as HttpURLConnection
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            if (form != null) {
                connection.doOutput = true
                connection.outputStream.write(form.entries.joinToString("&") {
                    it.key + "=" + URLEncoder.encode(it.value, "UTF-8")
                }.toByteArray())
            }
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            return JSONObject(stream.bufferedReader().readText())
        }

        /** Registers a new user and logs it in; answers its e-mail and token. */
        fun newUser(name: String = "Sara Ali"): Pair<String, String> {
            val email = "u" + UUID.randomUUID().toString().take(8) + "@mail.example"
            call("/auth/client/register", mapOf("name" to name, "email" to email, "phone" to "0770", "password" to "secret1",
                "address" to "Erbil", "lat" to "44", "long" to "55"))
            return email to call("/auth/client/login", mapOf("email" to email, "password" to "secret1")).getString("token")
        }
    }

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun language() = SharedHelper.putKey(app, "Language", "en")

    fun signIn(): String = newUser().second.also { SharedHelper.putKey(app, "USER_TOKEN", it) }

    /** Runs the main looper until [done] holds, while the app's requests are answered on other threads. */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for [ms] of real time, so that the answers to requests already sent arrive and run. */
    fun settle(ms: Long = 1000) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** Taps [ids] in turn on [home], each on the screen the last one opened, then goes Home before that screen's
     *  answers arrive; they must then leave the app running. */
    fun leaveBeforeTheAnswers(vararg ids: Int, home: HomeActivity = home().get()) {
        home.supportFragmentManager.executePendingTransactions()
        for (id in ids.toList() + R.id.navHome) {
            home.findViewById<View>(id).performClick()
            home.supportFragmentManager.executePendingTransactions()
        }
        settle()
    }

    /** From here on the app's AndroidNetworking requests fail with "No network", as with no connection; the next
     *  test's app start points them at the back end again. */
    fun goOffline() = AndroidNetworking.initialize(app, OkHttpClient.Builder().addInterceptor { throw IOException("No network") }.build())

    fun home(): ActivityController<HomeActivity> = Robolectric.buildActivity(HomeActivity::class.java).setup()

    /** Shows [fragment] in frame1 of a new HomeActivity, as the app's screens do. */
    fun <F : Fragment> show(fragment: F): F {
        val activity = home().get()
        activity.supportFragmentManager.beginTransaction().replace(R.id.frame1, fragment).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /** Opens My orders from the bottom bar, then its entry [item]; answers the activity and the list [list]. */
    fun openMyOrders(item: Int, list: Int): Pair<HomeActivity, RecyclerView> {
        val home = home().get()
        home.findViewById<View>(R.id.navMyOrders).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        current(home)!!.requireView().findViewById<View>(item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return home to current(home)!!.requireView().findViewById(list)
    }

    /** Waits for [n] rows in the list [id] and taps row [i], or -1 for none; answers the list. */
    fun rows(a: Activity, id: Int, n: Int, i: Int = -1): RecyclerView {
        lateinit var list: RecyclerView
        waitUntil("$n rows") { list = a.findViewById(id); list.adapter?.itemCount == n }
        if (i >= 0) {
            list.scrollToPosition(i); shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick(); shadowOf(Looper.getMainLooper()).idle()
        }
        return list
    }

    /** Waits until [list] holds [n] rows; answers their views. */
    fun rowsOf(list: RecyclerView, n: Int): List<View> {
        waitUntil("$n rows") { list.adapter!!.itemCount == n }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return (0 until n).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    fun current(activity: FragmentActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.frame1)

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun latestDialog() = ShadowDialog.getLatestDialog()
}
