/*
 * Immutable record of an import run: current item, running count, completion and optional error.
 */
package com.ixdefen.ui.screens

data class ImportProgress(
    val isRunning: Boolean = false,
    val currentName: String = "",
    val importedCount: Int = 0,
    val isDone: Boolean = false,
    val errorMessage: String? = null
)
