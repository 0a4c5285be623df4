package com.e.eagleuser.otherutils

import android.content.Context
import java.util.Locale

/**
 * Code 1 selects English ("en"), 0 Arabic ("ar"). The default locale and the resources of both the
 * given context and the application context are switched.
 */
object LocaleUtils {
    fun setLocale(context: Context, code: Int) {
        val locale = Locale(if (code == 1) "en" else "ar")
        Locale.setDefault(locale)
        update(context, locale)
        update(context.applicationContext, locale)
    }

    private fun update(context: Context, locale: Locale) {
        val resources = context.resources
        val conf = resources.configuration
        conf.setLocale(locale)
        resources.updateConfiguration(conf, resources.displayMetrics)
    }
}
