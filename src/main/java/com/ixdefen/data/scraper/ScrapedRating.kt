/*
 * Wraps a scraped rating kept as plain text, empty by default.
 */
package com.ixdefen.data.scraper

data class ScrapedRating(
    val text: String = ""
)
