/*
 * Enumerates the two timing kinds, SEHRI and IFTAR.
 */
package com.brirabex.ramadantimetable.utils

enum class Timing {
    SEHRI,
    IFTAR
}
