/*
 * Shows a video from the app's raw resources on a VideoView surface, with a play/pause button and
 * a seek bar, and lets the user close the video or open an order screen. onCreateView reads the
 * saved language and sets the layout direction, then onViewCreated wires the listeners and
 * schedules auto-start. Each surface creation resets the single MediaPlayer and prepares it
 * asynchronously. onPrepared then sizes the seek bar in whole seconds, enables the play button and
 * starts a one-second progress loop on the main-thread handler. onDestroy stops that loop and
 * releases the player.
 */
package com.e.eagleuser.fragments

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.e.eagleuser.R
import com.e.eagleuser.fragments.transportation.TransportationMakeOrder
import com.e.eagleuser.otherutils.SharedHelper
import kotlinx.android.synthetic.main.fragment_transportation.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Transportation  : Fragment(), SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
    MediaPlayer.OnPreparedListener {
    companion object {
        /**
         * Shared through the companion, so it outlives this instance; onCreateView must assign it
         * before view() reads it, or the lateinit access throws.
         */
        lateinit var Language:String
        const val URL:String="https://res.cloudinary.com/YOUR_CLOUD_NAME/video/upload/v1597756157/samples/elephants.mp4"
        const val GET_VIDEO = 123
        const val SECOND = 1000
    }
    /**
     * Bound to the main looper because the progress runnable writes to views.
     */
    private var handler = Handler(Looper.getMainLooper())
    private var selectedVideoUri: Uri? = null
    /**
     * One player for the fragment's whole life: surfaceCreated reuses it through reset(), and only
     * onDestroy releases it.
     */
    private val mediaPlayer = MediaPlayer()
    private lateinit var runnable: Runnable
    private var autoStart: Job? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Language= SharedHelper.getKey(requireActivity(),"Language")
        return view(inflater, container)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mediaPlayer.setOnPreparedListener(this)
        val surface = requireView().findViewById<VideoView>(R.id.video_view)
        val holder = surface.holder
        holder.addCallback(this)
        val seekbar = requireView().findViewById<SeekBar>(R.id.seek_bar)
        seekbar.setOnSeekBarChangeListener(this)
        play_button?.isEnabled = false
        // Toggles the same way as startVideo; the button stays disabled until onPrepared enables
        // it, so start() is never called on an unprepared player through this path.
        play_button?.setOnClickListener {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                play_button.setImageResource(android.R.drawable.ic_media_play)
            } else {
                mediaPlayer.start()
                play_button.setImageResource(android.R.drawable.ic_media_pause)
            }
        }
        btnSubmit?.setOnClickListener {
            loadFragment(TransportationMakeOrder())
        }
        // When the video is playing, startVideo sees that and pauses it, the pause call after it
        // leaves it paused, and the icon is reset; then the video panel is swapped for the main
        // content.
        textViewClose.setOnClickListener {
            if(mediaPlayer.isPlaying){
                startVideo()
                mediaPlayer.pause()
                play_button.setImageResource(android.R.drawable.ic_media_play)
            }
            rlVideo?.visibility=View.GONE
            rlmaindata?.visibility=View.VISIBLE
        }
        // Start playback automatically shortly after the view is shown, if the player is prepared
        // by then (the play button is enabled); leaving the view cancels it.
        autoStart = GlobalScope.launch(Dispatchers.Main) {
            delay(2000L)
            if (play_button?.isEnabled == true) startVideo()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        autoStart?.cancel()
    }
    override fun onResume() {
        super.onResume()
        }
    fun startVideo(){
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            play_button?.setImageResource(android.R.drawable.ic_media_play)
        } else {
            mediaPlayer.start()
            play_button?.setImageResource(android.R.drawable.ic_media_pause)
        }
    }
    /**
     * Minutes are not wrapped at an hour: 3725 s gives 3725/3600*60 = 60 plus 125/60 = 2, so 62
     * minutes, and 3725%60 = 5, giving "62:05".
     */
    private fun timeInString(seconds : Int) : String{
        return String.format(
            "%02d:%02d",
            seconds/3600*60 + seconds%3600/60,
            seconds%60)
    }
    /**
     * Called only from onPrepared, when duration is known. Integer division truncates, so a 90500
     * ms clip gives a maximum of 90.
     */
    private fun initializeSeekBar() {
        seek_bar.max = mediaPlayer.getSeconds()
        text_progress.text = resources.getString(R.string.default_value)
        text_total_time.text = timeInString(mediaPlayer.getSeconds())
        progress_bar.visibility = View.GONE
        play_button!!.isEnabled = true
    }
    private fun updateSeekBar() {
        // The runnable posts itself again every second, so progress keeps updating until onDestroy
        // removes it. A new preparation replaces the runnable of the previous one.
        if (::runnable.isInitialized) handler.removeCallbacks(runnable)
        runnable = Runnable {
            text_progress?.text = timeInString(mediaPlayer.getCurrentSeconds())
            seek_bar?.progress = mediaPlayer.getCurrentSeconds()
            handler.postDelayed(runnable, SECOND * 1L)
        }
        handler.postDelayed(runnable, SECOND * 1L)
    }
    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        mediaPlayer.apply {
            // Plays the bundled raw resource; preparation is asynchronous and finishes in
            // onPrepared. A re-created surface calls this again, so the player is reset first and
            // playback waits for the new preparation.
            reset()
            play_button?.isEnabled = false
            setDataSource(requireActivity(), Uri.parse("android.resource://${requireActivity().packageName}/raw/test_video"))
            setDisplay(surfaceHolder)
            prepareAsync()
        }
    }
    override fun onPrepared(player: MediaPlayer) {
        initializeSeekBar()
                updateSeekBar()
    }
    override fun surfaceDestroyed(p0: SurfaceHolder) {
    }

    override fun surfaceChanged(p0: SurfaceHolder, p1: Int, p2: Int, p3: Int) {
    }



    /**
     * Only drags by the user seek; progress set by the runnable reports fromUser false, so it
     * causes no seek. Progress 45 maps to seekTo(45000) ms.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if(fromUser){
            mediaPlayer.seekTo(progress * SECOND)
        }
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Acts only on RESULT_OK for the GET_VIDEO request code; it stores the returned Uri and
     * registers this fragment as a surface callback again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == GET_VIDEO) {
            selectedVideoUri = data?.data!!
            val surface = requireView().findViewById<VideoView>(R.id.video_view)
            val holder = surface.holder
            holder.addCallback(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check is needed because the runnable exists only after a preparation has finished.
        // It is removed before release() so the loop cannot query a released player.
        if (::runnable.isInitialized) {
            handler.removeCallbacks(runnable)
        }
        mediaPlayer.release()
    }
    private fun MediaPlayer.getSeconds() : Int{
        return this.duration / SECOND
    }
    private fun MediaPlayer.getCurrentSeconds() : Int{
        return this.currentPosition / SECOND
    }
    /**
     * Swaps the given fragment into R.id.frame1 and adds the step to the back stack, so Back
     * returns here. With null, an empty back-stack entry is still committed.
     */
    fun loadFragment(fragment: Fragment?) {
        val transaction: FragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        if (fragment != null)
        {
            transaction.replace(R.id.frame1, fragment)
        }
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Both branches inflate the same layout; only the window's layout direction differs. "en"
     * gives left-to-right and any other value gives right-to-left. The SDK check guards
     * layoutDirection, which exists only from API 17.
     */
    fun view(inflater: LayoutInflater, container: ViewGroup?):View{
     return  if (Language=="en") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                requireActivity().window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
            inflater.inflate(R.layout.fragment_transportation, container, false)
        } else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                requireActivity().window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
            inflater.inflate(R.layout.fragment_transportation, container, false)
        }
    }
}
