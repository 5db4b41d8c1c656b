/*
 * Keeps one SharedPrefManager per process, created by the first getInstance call with that call's
 * context; later calls return the same instance and ignore their argument. clear empties the
 * "sharedPref" file through apply and always returns true.
 */
package app

import android.content.Context

class SharedPrefManager private constructor(@JvmField val context: Context) {

    @JvmField val prefsName: String = "sharedPref"

    fun clear(): Boolean {
        val editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.apply()
        return true
    }

    companion object {
        private var instance: SharedPrefManager? = null
        @Synchronized
        fun getInstance(mCtx: Context): SharedPrefManager {
            if (instance == null) {
                instance = SharedPrefManager(mCtx)
            }
            return instance as SharedPrefManager
        }
    }
}
