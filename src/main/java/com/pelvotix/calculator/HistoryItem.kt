/*
 * One history row as getHistory reads it, with the timestamp in milliseconds.
 */
package com.pelvotix.calculator

data class HistoryItem(
    val id: Long,
    val expression: String,
    val result: String,
    val timestamp: Long
)
