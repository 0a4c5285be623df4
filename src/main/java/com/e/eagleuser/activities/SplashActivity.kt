/*
 * Sets the app language, waits two seconds, then opens the login screen or the home screen
 * depending on whether a user token is stored. onCreate clears "oneTimeProfile", applies the
 * stored language and starts a delayed coroutine job, which onDestroy cancels. checkLogin
 * navigates at once only if camera and both storage permissions are already granted. Otherwise it
 * asks for them through Dexter, and the listener calls checkLogin again. That second call
 * navigates: after a grant because the check now passes, and after a denial because answered is
 * set to true.
 */
package com.e.eagleuser.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.e.eagleuser.R
import com.e.eagleuser.otherutils.LocaleUtils
import com.e.eagleuser.otherutils.SharedHelper
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    private var start: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Resets "oneTimeProfile" to an empty string on every launch of the splash.
        SharedHelper.putKey(this, "oneTimeProfile", "")

        val language = SharedHelper.getKey(applicationContext, "Language")

        // LocaleUtils.setLocale gets index 1 for "en" and 0 for "ar". Any other stored value,
        // including none, is overwritten with "en", so later launches take the first branch.
        if (language == "en") {//en
            LocaleUtils.setLocale(this, 1)
        } else if (language == "ar") {//ar
            LocaleUtils.setLocale(this, 0)
        } else {
            SharedHelper.putKey(
                applicationContext,
                "Language",
                "en"
            )
            LocaleUtils.setLocale(this, 1)

        }



        // Waits 2000 ms before checkLogin runs on the main thread; leaving the splash cancels it.
        start = GlobalScope.launch(Dispatchers.Main) {
            delay(2000L)
            checkLogin()

        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // GlobalScope is not tied to this activity, so without this the delayed job would still
        // call checkLogin and start an activity after the splash was destroyed.
        start?.cancel()
    }


    /**
     * Navigates once all three permissions are granted, or once the user has [answered] the
     * request. A null or empty token opens LoginActivity, otherwise HomeActivity. finishAffinity
     * removes the splash so Back cannot return to it.
     */
    fun checkLogin(answered: Boolean = false) {

        val token = SharedHelper.getKey(
            applicationContext,
            "USER_TOKEN"
        )

        // When answered is false, setupPermissions both checks and, if anything is missing, starts
        // the request and returns false. This call then ends without navigating, and the Dexter
        // listener calls back later.
        if (answered || setupPermissions()) {
            if (token.isNullOrEmpty()) {
                startActivity(Intent(this, LoginActivity::class.java))
                finishAffinity()
            } else {
                startActivity(Intent(this, HomeActivity::class.java))
                finishAffinity()

            }
        }
    }


    /**
     * Returns false when the service is not a ConnectivityManager, null when there is no active
     * network, and otherwise that network's isConnected flag.
     */
    private fun isNetworkAvailable(): Boolean? {

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE)
        if (connectivityManager is ConnectivityManager) {

            return connectivityManager.activeNetworkInfo?.isConnected

        }

        return false

    }


    private fun setupPermissions(): Boolean {

        val permission_camera = ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.CAMERA
        )
        val permission_read = ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val permission_write = ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )


        // All three must be granted. For example, camera granted but write denied still asks for
        // all three and returns false.
        return if (
            permission_camera == PackageManager.PERMISSION_GRANTED &&
            permission_read == PackageManager.PERMISSION_GRANTED &&
            permission_write == PackageManager.PERMISSION_GRANTED

        ) {
            true

        } else {
            askPermission()

            false
        }

    }

    fun askPermission() {
        // Requests the three permissions together and reports them once, in a single
        // MultiplePermissionsReport.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE


            ).withListener(object : MultiplePermissionsListener {
                // After all are granted, checkLogin runs again and navigates. On any denial a toast
                // is shown and the app goes on without those permissions.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        checkLogin()
                    } else {
                                                        Toast.makeText(this@SplashActivity,
                                                            "You Denied The Permission Profile Picture Will Not Be Upload Now",
                                                            Toast.LENGTH_SHORT).show()
                        // Passing true skips the permission check, so a denial cannot lead to
                        // another request.
                        checkLogin(true)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing the token goes straight to the system dialog without showing any
                    // rationale first.
                    token.continuePermissionRequest()
                }

            }).check()
    }


}
