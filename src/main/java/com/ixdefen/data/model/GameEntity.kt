/*
 * One row of the games table per game file, holding its platform, the file's URI as a string,
 * optional metadata, favorite and duplicate flags, and artwork URI strings.
 */
package com.ixdefen.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room generate the key on insert; region defaults to UNKNOWN and nullable
 * fields stay null until set.
 */
@Entity(tableName = "games")
data class GameEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val platformId: String,
    val title: String,
    val fileName: String,
    val fileUriStr: String,
    val region: String = "UNKNOWN",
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
    // Artwork URIs
    val coverUriStr: String? = null,
    val screenshotUriStr: String? = null,
    val videoUriStr: String? = null,
    val wheelUriStr: String? = null,
    val marqueeUriStr: String? = null,
    val scraperDbId: Int? = null
)
