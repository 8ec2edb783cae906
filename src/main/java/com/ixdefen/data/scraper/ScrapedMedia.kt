/*
 * Describes one media item by its type, url, region and format, all stored as strings.
 */
package com.ixdefen.data.scraper

data class ScrapedMedia(
    val type: String = "",
    val url: String = "",
    val region: String = "",
    val format: String = ""
)
