package com.e.eagleuser.otherutils

import android.content.Context

/**
 * Every key lives in the one app preferences file; a key never written reads back as "".
 */
object SharedHelper {
    private const val PREFS = "Cache"

    fun putKey(context: Context, key: String, value: String?) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun getKey(context: Context, key: String): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "") ?: ""
}
