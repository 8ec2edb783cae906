/*
 * Regions pair a short code with an integer priority.
 */
package com.ixdefen.domain.model

enum class Region(val code: String, val priority: Int) {
    EUROPE("EU", 1),
    USA("US", 2),
    JAPAN("JP", 3),
    WORLD("W", 0),
    UNKNOWN("?", 99)
}
