/*
 * Holds a game-name search result with two request-allowance counters.
 */
package com.ixdefen.data.scraper

data class TgdbSearchResponse(
    val data: TgdbGamesData? = null,
    val remaining_monthly_allowance: Int = -1,
    val extra_allowance: Int = 0
)
