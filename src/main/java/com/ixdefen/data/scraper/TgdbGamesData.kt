/*
 * Wraps a nullable list of TgdbGame records, which defaults to null when unset.
 */
package com.ixdefen.data.scraper

data class TgdbGamesData(
    val games: List<TgdbGame>? = null
)
