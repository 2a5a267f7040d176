package com.pridenix.convertvoice.utils

import java.util.Locale

/** Milliseconds as "mm:ss". */
fun formatTime(time: Long): String {
    // Whole seconds, with the remainder dropped: 61999 ms prints as 01:01; past 99 minutes the
    // minutes take more than two digits.
    val seconds = time / 1000
    return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
}
