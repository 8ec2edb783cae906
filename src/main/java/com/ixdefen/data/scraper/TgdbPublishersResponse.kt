/*
 * Top-level publisher reply that wraps TgdbPublishersData, whose data defaults to null when
 * absent.
 */
package com.ixdefen.data.scraper

data class TgdbPublishersResponse(
    val data: TgdbPublishersData? = null
)
