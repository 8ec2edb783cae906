package com.ixdefen.ui.screens

/**
 * Defaults describe no import yet; errorMessage stays null when no error is set.
 */
data class ImportProgress(
    val isRunning: Boolean = false,
    val platform: String = "",
    val importedCount: Int = 0,
    val finished: Boolean = false,
    val errorMessage: String? = null
)
