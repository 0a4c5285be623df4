package com.e.eagleuser

import android.app.Application
import com.androidnetworking.AndroidNetworking
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import okhttp3.OkHttpClient
import java.net.URL

/**
 * Reads the setting `backend.url` (a Java system property) once at start. When it is set, every Fuel and
 * AndroidNetworking request goes to that base URL in place of the host the code names, path and query kept.
 */
class EagleApp : Application() {

    override fun onCreate() {
        super.onCreate()
        backend = System.getProperty("backend.url")?.trimEnd('/')
        FuelManager.instance.removeRequestInterceptor(redirect)
        if (backend.isNullOrEmpty()) return
        FuelManager.instance.addRequestInterceptor(redirect)
        AndroidNetworking.initialize(this, OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            chain.proceed(request.newBuilder().url(redirected(request.url().url())).build())
        }.build())
    }

    companion object {
        private var backend: String? = null

        private val redirect = { next: (Request) -> Request ->
            { request: Request -> request.url = redirected(request.url); next(request) }
        }

        fun redirected(url: URL): URL = backend?.let { URL(it + url.file) } ?: url
    }
}
