package com.ixdefen.domain.model

import android.net.Uri

/**
 * Metadatos de un juego.
 */
data class Game(
    val id: Long = 0,
    val platformId: String,
    val title: String,
    val fileName: String,
    val fileUri: Uri,
    val region: Region = Region.UNKNOWN,
    val year: Int? = null,
    val developer: String? = null,
    val publisher: String? = null,
    val genre: String? = null,
    val description: String? = null,
    val rating: Float = 0f,
    val players: Int = 1,
    val isFavorite: Boolean = false,
    val isDuplicate: Boolean = false,
    val duplicateGroupId: String? = null,
    val media: GameMedia = GameMedia(),
    val scraperDbId: Int? = null      // ID en la base de datos del scraper
)
