/*
 * Immutable scraper screen state: source, credentials, media types, scope, platforms, destination,
 * progress, error and dialog flags.
 */
package com.ixdefen.ui.screens

import com.ixdefen.data.scraper.ScrapeMediaType
import com.ixdefen.data.scraper.ScrapeProgress
import com.ixdefen.data.scraper.ScrapeScope
import com.ixdefen.data.scraper.ScraperSource

/**
 * By default every media type is selected and no platform is; as a data class, equality compares
 * all of these fields.
 */
data class ScraperUiState(
    val scraperSource: ScraperSource = ScraperSource.THEGAMESDB,
    val ssUser: String = "",
    val ssPassword: String = "",
    val ssDevId: String = "",
    val ssDevPassword: String = "",
    val selectedTypes: Set<ScrapeMediaType> = ScrapeMediaType.entries.toSet(),
    val scope: ScrapeScope = ScrapeScope.MISSING_COVER,
    val availablePlatforms: List<Pair<String, String>> = emptyList(),
    val selectedPlatforms: Set<String> = emptySet(),
    val destination: MediaDestination = MediaDestination.IXDEFEN,
    val customPath: String? = null,
    val esDeSubtitle: String = "/ES-DE/downloaded_media",
    val totalGames: Int = 0,
    val needsAllFilesPermission: Boolean = false,
    val showOverwriteConfirm: Boolean = false,
    val progress: ScrapeProgress = ScrapeProgress(),
    val errorMessage: String? = null,
    val showCancelConfirm: Boolean = false
)
