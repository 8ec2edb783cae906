/*
 * Immutable snapshot of scan, game-running and video-pause state plus progress; defaults mean
 * idle.
 */
package com.ixdefen.ui.screens

data class GlobalScanState(
    val isScanning: Boolean = false,
    val isGameRunning: Boolean = false,
    val isVideoPaused: Boolean = false,
    val progress: Float = 0f,
    val platform: String = "",
    val runningPlatformId: String = "" // Track which platform is running
)
