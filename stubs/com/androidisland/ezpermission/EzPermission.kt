// Stand-in for the ezpermission library (com.androidisland.ezpermission), not served here. It asks for
// runtime permissions through the activity's real result registry and reports granted, denied and
// permanently denied (denied with no rationale to show) sets, as the library does.
package com.androidisland.ezpermission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object EzPermission {
    fun with(context: Context) = Request(context, emptySet())

    fun isGranted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun appDetailSettingsIntent(context: Context) =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

    class Request(private val context: Context, private val permissions: Set<String>) {
        fun permissions(vararg permission: String) = Request(context, permission.toSet())

        fun request(callback: (granted: Set<String>, denied: Set<String>, permanentlyDenied: Set<String>) -> Unit) {
            val activity = context as? ComponentActivity
            val missing = permissions.filterNot { isGranted(context, it) }
            if (activity == null || missing.isEmpty()) return report(callback)
            var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
            launcher = activity.activityResultRegistry.register("ezpermission#" + System.nanoTime(),
                ActivityResultContracts.RequestMultiplePermissions()) {
                launcher?.unregister()
                report(callback)
            }
            launcher.launch(missing.toTypedArray())
        }

        private fun report(callback: (Set<String>, Set<String>, Set<String>) -> Unit) {
            val (granted, notGranted) = permissions.partition { isGranted(context, it) }
            val (denied, permanentlyDenied) = notGranted.partition {
                context is Activity && ActivityCompat.shouldShowRequestPermissionRationale(context, it)
            }
            callback(granted.toSet(), denied.toSet(), permanentlyDenied.toSet())
        }
    }
}
