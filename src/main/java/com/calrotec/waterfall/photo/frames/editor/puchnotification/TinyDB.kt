package com.calrotec.waterfall.photo.frames.editor.puchnotification

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Reads the app's default shared preferences.
 */
class TinyDB private constructor(context: Context) {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    // False when the key was never set.
    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    companion object {
        fun getInstance(context: Context): TinyDB = TinyDB(context)
    }
}
