/*
 * Describes a genre only by its noms list, which defaults to empty.
 */
package com.ixdefen.data.scraper

data class ScrapedGenre(
    val noms: List<ScrapedName> = emptyList()
)
