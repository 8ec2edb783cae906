/*
 * Holds two request counters for a day, both defaulting to zero.
 */
package com.ixdefen.data.scraper

data class UserRequests(
    val requestsperday: Int = 0,
    val requeststoday: Int = 0
)
