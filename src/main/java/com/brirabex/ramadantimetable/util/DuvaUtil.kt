/*
 * Maps a position from 1 to 30 to the matching duva string resource id, marked with @StringRes so
 * lint checks that callers use the result as a string id.
 */
package com.brirabex.ramadantimetable.util

import androidx.annotation.StringRes
import com.brirabex.ramadantimetable.R

@StringRes
fun getDuva(position: Int): Int =
    when (position) {
        // Each position n returns R.string.duva_n, so getDuva(5) gives R.string.duva_5; any value
        // outside 1 to 30, such as 0 or 31, falls to else and throws IllegalArgumentException.
        1 -> R.string.duva_1
        2 -> R.string.duva_2
        3 -> R.string.duva_3
        4 -> R.string.duva_4
        5 -> R.string.duva_5
        6 -> R.string.duva_6
        7 -> R.string.duva_7
        8 -> R.string.duva_8
        9 -> R.string.duva_9
        10 -> R.string.duva_10
        11 -> R.string.duva_11
        12 -> R.string.duva_12
        13 -> R.string.duva_13
        14 -> R.string.duva_14
        15 -> R.string.duva_15
        16 -> R.string.duva_16
        17 -> R.string.duva_17
        18 -> R.string.duva_18
        19 -> R.string.duva_19
        20 -> R.string.duva_20
        21 -> R.string.duva_21
        22 -> R.string.duva_22
        23 -> R.string.duva_23
        24 -> R.string.duva_24
        25 -> R.string.duva_25
        26 -> R.string.duva_26
        27 -> R.string.duva_27
        28 -> R.string.duva_28
        29 -> R.string.duva_29
        30 -> R.string.duva_30
        else -> throw IllegalArgumentException("Only 1-30 duva positions are valid")
    }
