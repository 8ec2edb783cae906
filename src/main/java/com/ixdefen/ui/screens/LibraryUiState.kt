/*
 * Bundles platforms, game counts by string key, menu and folder flags, the starting index and
 * import progress into one immutable value.
 */
package com.ixdefen.ui.screens

import com.ixdefen.domain.model.Platform

data class LibraryUiState(
    val platforms: List<Platform> = emptyList(),
    val gameCounts: Map<String, Int> = emptyMap(),
    val isMenuOpen: Boolean = false,
    val isRomsFolderConfigured: Boolean = false,
    val initialPlatformIndex: Int = 0,
    val importProgress: ImportProgress = ImportProgress()
)
