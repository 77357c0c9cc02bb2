/*
 * Each unlock is one boolean in the material_lock preferences under unlock_ plus the id; a null id
 * uses the unlock_null key, and nothing ever locks again.
 */
package app.sdk.core.util

import android.content.Context
import app.sdk.core.AppHolder

/**
 * The ids of the locked materials the user has unlocked, kept across runs.
 */
object LockManager {
    private val prefs get() = AppHolder.getApplication().getSharedPreferences("material_lock", Context.MODE_PRIVATE)

    fun isUnlocked(picId: Long?): Boolean = prefs.getBoolean("unlock_$picId", false)

    fun unlock(picId: Long?) = prefs.edit().putBoolean("unlock_$picId", true).apply()
}
