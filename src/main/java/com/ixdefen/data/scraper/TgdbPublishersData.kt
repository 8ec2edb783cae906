/*
 * Maps String keys to TgdbNameEntry publisher records, and the map defaults to null.
 */
package com.ixdefen.data.scraper

data class TgdbPublishersData(
    val publishers: Map<String, TgdbNameEntry>? = null
)
