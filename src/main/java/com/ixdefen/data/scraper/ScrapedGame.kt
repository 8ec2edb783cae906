/*
 * Holds one game's scraped record. noms, dates, genres, synopsis and medias are lists that default
 * to empty, while developpeur, editeur and note are single nullable values.
 */
package com.ixdefen.data.scraper

data class ScrapedGame(
    val id: Int = 0,
    val noms: List<ScrapedName> = emptyList(),
    val dates: List<ScrapedDate> = emptyList(),
    val developpeur: ScrapedText? = null,
    val editeur: ScrapedText? = null,
    val genres: List<ScrapedGenre> = emptyList(),
    val synopsis: List<ScrapedSynopsis> = emptyList(),
    val note: ScrapedRating? = null,
    val medias: List<ScrapedMedia> = emptyList()
)
