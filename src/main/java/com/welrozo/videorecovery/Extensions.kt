/*
 * Logs a debug message tagged with the calling activity's local class name.
 */
package com.welrozo.videorecovery

import android.app.Activity
import android.util.Log

fun Activity.logger(message: String) {
    Log.d(localClassName, message)
}
fun Activity.logger(message: Int) {
    Log.d(localClassName, message.toString())
}
