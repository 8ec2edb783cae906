/*
 * Pairs an optional TgdbBaseUrl with lists of TgdbImage records grouped under String keys.
 */
package com.ixdefen.data.scraper

data class TgdbImagesData(
    val base_url: TgdbBaseUrl? = null,
    val images: Map<String, List<TgdbImage>>? = null
)
