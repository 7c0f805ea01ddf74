package com.brirabex.ramadantimetable.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Each check returns true when the permission is granted; otherwise it asks for it and returns
 * false, and the user picks the option again once it is granted.
 */
object PermissionUtil {
    private const val PERMISSION_REQUEST_CODE = 789

    fun checkCameraPermission(activity: Activity) = checkPermission(activity, Manifest.permission.CAMERA)

    fun checkStoragePermission(activity: Activity) =
        checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun checkPermission(activity: Activity, permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
        ActivityCompat.requestPermissions(activity, arrayOf(permission), PERMISSION_REQUEST_CODE)
        return false
    }
}
