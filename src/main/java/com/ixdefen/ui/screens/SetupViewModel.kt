/*
 * Runs a first-run setup flow: it checks all-files storage access, persists access to a chosen ROM
 * folder, scans that folder into the game repository, and can then import ES-DE media from a
 * second folder. All screen state lives in one SetupUiState flow, and each method changes it
 * through copy-based updates, while scan progress is also pushed to GlobalScanManager. The
 * expected order is onFolderSelected, then startScan once the OLED dialog is answered, then
 * onSkipEsDe or onImportEsDe once the ES-DE dialog appears.
 */
package com.ixdefen.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdefen.data.repository.GameRepository
import com.ixdefen.data.repository.SettingsRepository
import com.ixdefen.domain.model.AppTheme
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class SetupViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val gameRepository: GameRepository,
    private val scanManager: GlobalScanManager
) : ViewModel() {

    private val _uiState = MutableStateFlow(SetupUiState())
    val uiState: StateFlow<SetupUiState> = _uiState.asStateFlow()

    init {
        // Runs once when the view model is created. It is public, so the screen can run the check
        // again later.
        checkPermission()
    }

    fun checkPermission() {
        // Below Android 11 (R) there is no all-files permission, so access counts as granted and
        // no prompt is shown.
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else true
        _uiState.update { it.copy(needsAllFilesPermission = !hasPermission) }
    }

    fun onFolderSelected(uri: Uri) {
        viewModelScope.launch {
            try {
                // If persisting the grant fails, the error is swallowed and the selection still
                // goes ahead. The folder grant may then last only for the current session.
                context.contentResolver.takePersistableUriPermission(
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            } catch (e: Exception) {}
            _uiState.update { it.copy(lastSelectedUri = uri, showOledDialog = true) }
        }
    }

    fun startScan(oledProtection: Boolean) {
        // If no folder has been selected yet, the call does nothing.
        val uri = _uiState.value.lastSelectedUri ?: return
        // The URI was read above, so clearing showOledDialog here does not affect this scan.
        _uiState.update { it.copy(isScanning = true, oledMode = oledProtection, showOledDialog = false, logs = emptyList()) }
        scanManager.updateScanState(true, 0f, "Iniciando...")
        
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (oledProtection) settingsRepository.updateTheme(AppTheme.OLED)
                settingsRepository.updateRomsFolder(uri.toString())
                // Stored game data is cleared before the scan starts, after the new folder has
                // been saved to settings.
                gameRepository.clearAllData()
                
                // Each callback shows the newest game and keeps only the last five detection
                // lines. For example, the sixth detection pushes out the first one.
                val total = gameRepository.scanAll(uri) { name, progress ->
                    _uiState.update { it.copy(progress = progress, currentGame = name, logs = (it.logs + "Detectado: $name").takeLast(5)) }
                    scanManager.updateScanState(true, progress, name)
                }
                
                withContext(Dispatchers.Main) {
                    _uiState.update { it.copy(isScanning = false, totalGamesFound = total, showEsDeDialog = true) }
                }
            } catch (e: Exception) {
                Log.e("IxdeFen", "SCAN ERROR", e)
                // On failure, currentGame becomes "ERROR" and showEsDeDialog stays false, so the
                // ES-DE step is not offered.
                _uiState.update { it.copy(isScanning = false, currentGame = "ERROR") }
            } finally {
                // This reset runs on both success and failure, so global listeners always see the
                // scan end with progress 1f.
                scanManager.updateScanState(false, 1f, "Escaneo Finalizado")
            }
        }
    }

    fun onSkipEsDe() {
        // Skipping marks the ES-DE step as done and clears showEsDeDialog.
        _uiState.update { it.copy(scanFinished = true, showEsDeDialog = false) }
    }

    fun onImportEsDe(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                context.contentResolver.takePersistableUriPermission(
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            } catch (e: Exception) {}

            // This reuses the scanning flags to show media-linking progress, starting again from
            // zero.
            _uiState.update { it.copy(isScanning = true, currentGame = "Vinculando Media...", progress = 0f, showEsDeDialog = false) }
            settingsRepository.updateEsDeFolder(uri.toString())
            gameRepository.importEsDeMedia(uri) { name, progress ->
                _uiState.update { it.copy(progress = progress, currentGame = name) }
                scanManager.updateScanState(true, progress, name)
            }
            withContext(Dispatchers.Main) {
                // totalGamesFound keeps the count from startScan, because the import does not
                // change it.
                _uiState.update { it.copy(isScanning = false, scanFinished = true, totalGamesFound = it.totalGamesFound) }
            }
            scanManager.updateScanState(false, 1f, "Finalizado")
        }
    }
}
