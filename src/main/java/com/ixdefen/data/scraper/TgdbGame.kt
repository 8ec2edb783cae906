package com.ixdefen.data.scraper

// --- Modelos de dados TheGamesDB ---

data class TgdbGame(
    val id: Int = 0,
    val game_title: String = "",
    val release_date: String? = null,
    val overview: String? = null,
    val genres: List<Int>? = null,
    val developers: List<Int>? = null,
    val publishers: List<Int>? = null,
    val players: Int? = null,
    val rating: String? = null
)
