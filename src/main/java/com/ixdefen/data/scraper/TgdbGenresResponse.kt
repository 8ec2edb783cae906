/*
 * Top-level genre reply that wraps TgdbGenresData, whose data defaults to null when absent.
 */
package com.ixdefen.data.scraper

data class TgdbGenresResponse(
    val data: TgdbGenresData? = null
)
