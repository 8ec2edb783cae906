/*
 * Turns library data into one StateFlow of LibraryUiState. On creation it starts two collectors:
 * one maps the repository's platform ids to registry platforms with game counts and a starting
 * index, and the other tracks whether a ROMs folder is set. The focused platform id lives in the
 * shared session object, which onPlatformFocused writes and which both the collector and
 * onResumeLibrary read to pick an index. ES-DE import runs on the IO dispatcher and reports
 * progress both to uiState and to the scan manager.
 */
package com.ixdefen.ui.screens

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdefen.data.datasource.GameDao
import com.ixdefen.data.repository.GameRepository
import com.ixdefen.data.repository.SettingsRepository
import com.ixdefen.domain.model.PlatformRegistry
import com.ixdefen.utils.SessionState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class LibraryViewModel @Inject constructor(
    val settingsRepository: SettingsRepository,
    private val gameRepository: GameRepository,
    private val gameDao: GameDao,
    val scanManager: GlobalScanManager,
    private val sessionState: SessionState
) : ViewModel() {

    private val _uiState = MutableStateFlow(LibraryUiState())
    val uiState: StateFlow<LibraryUiState> = _uiState.asStateFlow()

    init {
        loadData()
        observeSettings()
    }

    private fun loadData() {
        viewModelScope.launch {
            // Each emission rebuilds the whole list, and mapNotNull drops ids that
            // PlatformRegistry does not know, so every index refers to the filtered list.
            gameRepository.getPlatformsWithGames().collect { activePlatformIds ->
                val finalDisplayList = activePlatformIds.mapNotNull { PlatformRegistry.findById(it) }

                val favId = PlatformRegistry.FAVORITES.id
                val countsMap = finalDisplayList.associate { platform ->
                    val count = if (platform.id == favId) {
                        // The favorites entry counts favorited games instead of games of one
                        // platform.
                        gameDao.countFavorites()
                    } else {
                        gameDao.countByPlatform(platform.id)
                    }
                    platform.id to count
                }

                // Aquí se calcula el índice correcto basándose en el ID de la plataforma guardado
                val initialIndex = finalDisplayList.indexOfFirst { it.id == sessionState.lastPlatformId }.let { if (it >= 0) it else 0 }

                // If the saved id is not in the list, indexOfFirst returns -1 and the index falls
                // back to 0, the first platform.
                _uiState.update {
                    it.copy(
                        platforms = finalDisplayList,
                        gameCounts = countsMap,
                        initialPlatformIndex = initialIndex
                    )
                }
            }
        }
    }

    /**
     * Guarda el ID de la plataforma enfocada en la sesión.
     */
    fun onPlatformFocused(platformId: String) {
        sessionState.lastPlatformId = platformId
    }

    private fun observeSettings() {
        viewModelScope.launch {
            // isRomsFolderConfigured is true exactly when the settings hold a non-null
            // romsFolderUri.
            settingsRepository.getSettings().collect { settings ->
                _uiState.update { it.copy(isRomsFolderConfigured = settings.romsFolderUri != null) }
            }
        }
    }

    fun toggleMenu(show: Boolean) {
        _uiState.update { it.copy(isMenuOpen = show) }
    }

    fun onResumeLibrary() {
        // Before the first platform emission the list is empty, so there is nothing to match.
        if (_uiState.value.platforms.isEmpty()) return
        // Recalculamos el índice a partir del último ID de plataforma guardado
        val targetIndex = _uiState.value.platforms.indexOfFirst { it.id == sessionState.lastPlatformId }
        // The state changes only when the saved id is found and differs from the current index, so
        // a missing id keeps the previous index.
        if (targetIndex >= 0 && targetIndex != _uiState.value.initialPlatformIndex) {
            _uiState.update { it.copy(initialPlatformIndex = targetIndex) }
        }
    }

    fun importFromEsde(esdeRootUri: Uri) {
        // A second import is ignored while one is marked running.
        if (_uiState.value.importProgress.isRunning) return
        viewModelScope.launch(Dispatchers.IO) {
            _uiState.update { it.copy(importProgress = ImportProgress(isRunning = true)) }
            try {
                settingsRepository.updateEsDeFolder(esdeRootUri.toString())
                var count = 0
                // For each step, the callback stores the current name in uiState and forwards the
                // progress fraction to the scan manager.
                count = gameRepository.importEsDeMedia(esdeRootUri) { name, progress ->
                    _uiState.update { it.copy(importProgress = it.importProgress.copy(currentName = name, importedCount = count)) }
                    scanManager.updateScanState(true, progress, name)
                }
                _uiState.update { it.copy(importProgress = ImportProgress(importedCount = count, isDone = true)) }
            } catch (e: Exception) {
                // On failure the progress is replaced by a finished state that carries the
                // exception message, or a default text if the message is null.
                _uiState.update { it.copy(importProgress = ImportProgress(isDone = true, errorMessage = e.message ?: "Error importando ES-DE")) }
            } finally {
                // Runs after both success and failure, so the scan manager always ends marked as
                // not scanning.
                scanManager.updateScanState(false, 1f, "Finalizado")
            }
        }
    }

    fun setImportError(message: String) {
        _uiState.update { it.copy(importProgress = ImportProgress(isDone = true, errorMessage = message)) }
    }

    fun dismissImport() {
        // Resets the progress to a default ImportProgress, clearing the done flag, the count and
        // any error.
        _uiState.update { it.copy(importProgress = ImportProgress()) }
    }
}
