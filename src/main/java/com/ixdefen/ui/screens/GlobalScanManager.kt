/*
 * Holds the scan progress, the game-running and video-pause flags in one StateFlow, and a target
 * brightness in a second StateFlow. Each method changes only its own fields through update, so the
 * other fields keep their values.
 */
package com.ixdefen.ui.screens

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

// Singleton Hilt compartido entre ViewModels que necesitan saber el estado del escaneo.
@Singleton
class GlobalScanManager @Inject constructor() {
    private val _scanState = MutableStateFlow(GlobalScanState())
    val scanState: StateFlow<GlobalScanState> = _scanState.asStateFlow()

    // Brillo objetivo; empieza en -1f
    private val _targetBrightness = MutableStateFlow(-1f)
    val targetBrightness: StateFlow<Float> = _targetBrightness.asStateFlow()

    fun updateScanState(scanning: Boolean, progress: Float, platform: String) {
        // Leaves the running and video-pause fields as they are.
        _scanState.update { it.copy(isScanning = scanning, progress = progress, platform = platform) }
    }

    fun setGameRunning(running: Boolean, platformId: String = "") {
        // While not running, runningPlatformId is always empty, so a platformId passed with false
        // is dropped.
        _scanState.update { it.copy(isGameRunning = running, runningPlatformId = if (running) platformId else "") }
    }

    fun toggleVideoPause() {
        _scanState.update { it.copy(isVideoPaused = !it.isVideoPaused) }
    }

    /**
     * Plain assignment; as a StateFlow, an equal value emits nothing new.
     */
    fun setBrightness(value: Float) { _targetBrightness.value = value }
}
