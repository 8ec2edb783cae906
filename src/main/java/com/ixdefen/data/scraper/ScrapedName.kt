/*
 * Holds a scraped name's text with its region, both empty by default.
 */
package com.ixdefen.data.scraper

data class ScrapedName(
    val text: String = "",
    val region: String = ""
)
