/*
 * Pairs one date's text with the region it applies to.
 */
package com.ixdefen.data.scraper

data class ScrapedDate(
    val text: String = "",
    val region: String = ""
)
