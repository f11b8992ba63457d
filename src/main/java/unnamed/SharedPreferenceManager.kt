/*
 * Keeps one boolean flag in a private preferences file; reads default to false until a value is
 * set.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class SharedPreferenceManager(context: Context) {

    private val sharedPreferences: SharedPreferences

    companion object {
        const val KEY_MY_VARIABLE = "myService"
    }

    init {
        sharedPreferences = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE)
    }

    fun getMyVariable(): Boolean {
        return sharedPreferences.getBoolean(KEY_MY_VARIABLE, false)
    }

    fun setMyVariable(value: Boolean) {
        // apply() updates memory at once and writes to disk in the background.
        sharedPreferences.edit().putBoolean(KEY_MY_VARIABLE, value).apply()
    }
}
