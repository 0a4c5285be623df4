// The start command's runner (mvn test -Dtest=StartApp): Robolectric stands in for the device. It starts the back
// end's replacement, points the app at it (backend.url), grants the permissions a user would grant, and runs the app
// from SplashActivity, printing each screen it reaches and saving a PNG of it under target/screens/. It runs twice:
// without a token, then with a token made through the replacement's register and login.
package com.e.eagleuser

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.e.eagleuser.activities.SplashActivity
import com.e.eagleuser.otherutils.SharedHelper
import com.e.stubserver.ShopServer
import org.json.JSONObject
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            System.setProperty("backend.url", ShopServer().start(0))
        }
    }

    private var shots = 0

    @Test
    fun start() {
        val backend = System.getProperty("backend.url")
        println("Back end replacement at $backend")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        run(Intent(app, SplashActivity::class.java))

        val email = "start" + UUID.randomUUID().toString().take(6) + "@mail.example"
        post("$backend/auth/client/register", "name=Sara+Ali&email=$email&phone=0770&password=secret1&address=Erbil&lat=44&long=55")
        val token = JSONObject(post("$backend/auth/client/login", "email=$email&password=secret1")).getString("token")
        SharedHelper.putKey(app, "USER_TOKEN", token)
        println("Logged in through the replacement as $email")
        run(Intent(app, SplashActivity::class.java))
    }

    /** Shows the screen of [intent], then each screen the app opens from it. */
    private fun run(intent: Intent) {
        var next: Intent? = intent
        while (next != null) {
            val activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            next = null
            val end = System.currentTimeMillis() + 4000
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(50)
                next = shadowOf(activity).peekNextStartedActivity()
            }
            shadowOf(Looper.getMainLooper()).idle()
            save(activity)
            next = shadowOf(activity).nextStartedActivity
        }
    }

    private fun save(activity: Activity) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/${++shots}-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen ${activity.javaClass.simpleName}: ${file.path}")
    }

    private fun post(url: String, form: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.write(form.toByteArray())
        return connection.inputStream.bufferedReader().readText()
    }
}
