/*
 * Checks the transportation screen's video player against a ShadowMediaPlayer that is told the
 * clip's duration and preparation delay. The tests fire the surface callbacks by hand, then
 * advance main-looper time. The play button stays disabled until the player is prepared, the
 * screen starts playback by itself, and play toggles pause. Closing hides the video, and
 * submitting opens TransportationMakeOrder. The second test checks that leaving early and
 * recreating the surface cause no uncaught error.
 */
package com.e.eagleuser.fragments

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.SurfaceView
import android.widget.ImageButton
import android.widget.SeekBar
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.fragments.transportation.TransportationMakeOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.time.Duration

class TransportationTest : AppTest() {

    /**
     * Advances the main looper clock by ms, which runs delayed posts and lets the shadow player
     * finish preparing.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun videoPlaysFollowsTogglesClosesAndSubmits() {
        signIn()
        // The data source must match the URI the screen plays. MediaInfo(95000, 500) gives a
        // 95-second clip that takes 500 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/raw/test_video")),
            MediaInfo(95000, 500))
        val activity = home().get()
        activity.findViewById<View>(R.id.navTransportation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = current(activity)!!.requireView()
        val video = screen.findViewById<SurfaceView>(R.id.video_view)
        // Robolectric creates no real surface, so the registered callbacks are called by hand.
        // That makes the screen prepare the player. The callbacks are copied with toList before
        // the calls run.
        shadowOf(video).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(video.holder) }
        val play = screen.findViewById<ImageButton>(R.id.play_button)
        val bar = screen.findViewById<SeekBar>(R.id.seek_bar)
        assertTrue(!play.isEnabled)
        // 600 ms is past the 500 ms preparation, so the player is ready.
        idle(600)
        // 95000 ms is 95 s, which shows as 01:35, and the seek bar counts in whole seconds, hence
        // max 95.
        assertEquals("01:35", screen.text(R.id.text_total_time))
        assertEquals(95, bar.max)
        assertTrue(play.isEnabled)
        idle(5000) // auto-start at 2 s, then about 3.6 s of playing
        // Progress is kept in whole seconds, so about 3.6 s of playback reads as 3 and 00:03.
        assertEquals(3, bar.progress)
        assertEquals("00:03", screen.text(R.id.text_progress))
        // The first click pauses, so three more seconds leave the progress at 3. The second click
        // resumes it.
        play.performClick()
        idle(3000)
        assertEquals(3, bar.progress)
        play.performClick()
        idle(2000)
        assertTrue(bar.progress > 3)
        screen.findViewById<View>(R.id.textViewClose).performClick()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rlVideo).visibility)
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(current(activity) is TransportationMakeOrder)
        // Waits until the latest dialog is no longer showing, which the order screen's options
        // load brings about.
        waitUntil("the options") { !latestDialog().isShowing }
    }

    @Test
    fun autoStartWaitsForTheScreenAndThePlayerAndANewSurfacePreparesAgain() {
        signIn()
        val crashes = ArrayList<Throwable>() // what the coroutine of the auto-start throws
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // A throw in the auto-start coroutine reaches the main thread's handler. Collecting it
        // here, instead of letting it end the run, lets the test restore the handler first and
        // then assert the list is empty.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        // ASSERT makes any call on a player in the wrong state throw, so starting before
        // preparation has finished shows up in crashes.
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT) }
        // A 3000 ms preparation delay makes preparation outlast the 2-second auto-start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/raw/test_video")),
            MediaInfo(95000, 3000))
        val activity = home().get()
        activity.findViewById<View>(R.id.navTransportation).performClick()
        // idle(0) runs the posted fragment work without moving the clock.
        idle(0)
        activity.findViewById<View>(R.id.navHome).performClick()
        idle(3000) // left before the auto-start
        activity.findViewById<View>(R.id.navTransportation).performClick()
        idle(0)
        val screen = current(activity)!!.requireView()
        val video = screen.findViewById<SurfaceView>(R.id.video_view)
        val play = screen.findViewById<ImageButton>(R.id.play_button)
        val surfaceCreated = { shadowOf(video).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(video.holder) } }
        surfaceCreated()
        idle(2500) // the auto-start comes while the player still prepares
        // At 2500 ms the 3000 ms preparation is still running, so play stays disabled even though
        // the auto-start has fired.
        assertFalse(play.isEnabled)
        idle(1000)
        assertTrue(play.isEnabled)
        surfaceCreated() // as when the app comes back from the background
        // A new surface starts preparation again, so play is disabled until the next 3000 ms pass;
        // the 3500 ms idle below covers that.
        assertFalse(play.isEnabled)
        idle(3500)
        play.performClick()
        idle(2000)
        assertTrue(screen.findViewById<SeekBar>(R.id.seek_bar).progress > 0)
        main.uncaughtExceptionHandler = handler
        assertEquals(listOf<Throwable>(), crashes)
    }
}
