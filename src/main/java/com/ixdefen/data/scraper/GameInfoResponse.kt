package com.ixdefen.data.scraper

/**
 * jeu is null when ScreenScraper knows no such game.
 */
data class GameInfoResponse(
    val jeu: ScrapedGame? = null
)
