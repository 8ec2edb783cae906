/*
 * Pairs scraped synopsis text with its langue value, both empty by default.
 */
package com.ixdefen.data.scraper

data class ScrapedSynopsis(
    val text: String = "",
    val langue: String = ""
)
