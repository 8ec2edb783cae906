/*
 * Holds a setup screen's state as one immutable value: scan progress and results, dialog and
 * overlay flags, the last chosen Uri, a permission flag and log lines.
 */
package com.ixdefen.ui.screens

import android.net.Uri

/**
 * Every field has a default, so SetupUiState() gives an idle, unscanned state, and copy() can
 * change single fields while keeping the rest.
 */
data class SetupUiState(
    val isScanning: Boolean = false,
    val progress: Float = 0f,
    val currentGame: String = "",
    val totalGamesFound: Int = 0,
    val scanFinished: Boolean = false,
    val oledMode: Boolean = false,
    val showOledDialog: Boolean = false,
    val showOledOverlay: Boolean = false,
    val lastSelectedUri: Uri? = null,
    val needsAllFilesPermission: Boolean = false,
    val showEsDeDialog: Boolean = false,
    val logs: List<String> = emptyList()
)
