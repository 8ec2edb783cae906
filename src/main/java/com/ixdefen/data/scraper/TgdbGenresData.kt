/*
 * Maps String keys to TgdbNameEntry genre records, although TgdbGame stores genre ids as Int.
 */
package com.ixdefen.data.scraper

data class TgdbGenresData(
    val genres: Map<String, TgdbNameEntry>? = null
)
