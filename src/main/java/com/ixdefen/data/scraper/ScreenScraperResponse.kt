/*
 * Wraps the optional GameInfoResponse payload, which is null by default.
 */
package com.ixdefen.data.scraper

data class ScreenScraperResponse(
    val response: GameInfoResponse? = null
)
