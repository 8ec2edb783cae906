/*
 * Holds one immutable snapshot of a scrape run: progress through the games, counts of downloaded
 * files, misses and errors, and API call usage. remainingAllowance defaults to -1 rather than
 * zero.
 */
package com.ixdefen.data.scraper

data class ScrapeProgress(
    val isRunning: Boolean = false,
    val platform: String = "",
    val gameName: String = "",
    val current: Int = 0,
    val total: Int = 0,
    val downloadedFiles: Int = 0,
    val notFound: Int = 0,
    val errors: Int = 0,
    val finished: Boolean = false,
    val message: String = "",
    val apiCallsSession: Int = 0,
    val apiCallsToday: Int = 0,
    val apiCallsLimit: Int = 0,
    val remainingAllowance: Int = -1
)
