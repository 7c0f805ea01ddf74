/*
 * Reads the package's signatures from PackageManager and concatenates each one's character form,
 * in array order, into a single string.
 */
package com.brirabex.ramadantimetable.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager.GET_SIGNATURES

/**
 * Builds a string from the app's package signatures.
 */
fun Context.getSignature(): String {
    // Suppresses the lint warning about requesting GET_SIGNATURES.
    @SuppressLint("PackageManagerGetSignatures")
    val signatures = packageManager.getPackageInfo(packageName, GET_SIGNATURES).signatures
    var signature = ""
    for (i in signatures.indices) {
        signature += signatures[i].toCharsString()
    }
    return signature
}
