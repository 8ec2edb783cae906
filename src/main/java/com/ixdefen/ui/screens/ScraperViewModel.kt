/*
 * Drives a media-scraping screen. On creation it loads the saved settings, finds which platforms
 * have games, and restores the last destination folder into a single ScraperUiState flow. Every
 * setter then edits that flow through copy-on-update. startScrape validates the state, may first
 * ask for overwrite confirmation, saves the choices and runs the repository scrape on the IO
 * dispatcher, sending each progress report to both the UI state and GlobalScanManager. Only one
 * tracked job exists at a time, and cancelScrape and onCleared stop it.
 */
package com.ixdefen.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdefen.data.datasource.GameDao
import com.ixdefen.data.repository.SettingsRepository
import com.ixdefen.data.scraper.ScrapeMediaType
import com.ixdefen.data.scraper.ScrapeProgress
import com.ixdefen.data.scraper.ScrapeScope
import com.ixdefen.data.scraper.ScraperRepository
import com.ixdefen.data.scraper.ScraperSource
import com.ixdefen.domain.model.PlatformRegistry
import com.ixdefen.utils.UriPathResolver
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ScraperViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val scraperRepository: ScraperRepository,
    private val gameDao: GameDao,
    private val scanManager: GlobalScanManager
) : ViewModel() {

    private val _uiState = MutableStateFlow(ScraperUiState())
    val uiState: StateFlow<ScraperUiState> = _uiState.asStateFlow()

    /**
     * Handle to the running scrape. startScrape checks isActive on it to refuse a second run, and
     * cancelScrape clears it after cancelling.
     */
    private var scrapeJob: kotlinx.coroutines.Job? = null
    /**
     * Folder derived from the saved ES-DE tree URI in init. It stays null until init's coroutine
     * has run, or when the URI can't be mapped to a file; esDePath() then falls back to the
     * default folder.
     */
    private var resolvedEsDePath: File? = null

    init {
        viewModelScope.launch {
            // Only the first settings emission is read, so later settings changes do not refresh
            // this screen.
            val settings = settingsRepository.getSettings().first()

            // Resolver ruta real de ES-DE desde la URI guardada
            resolvedEsDePath = settings.esDeFolderUri?.let { uri ->
                UriPathResolver.treeUriToFile(Uri.parse(uri))?.let { File(it, "downloaded_media") }
            }
            val esDePath = resolvedEsDePath ?: defaultEsDePath()
            // Shown path is relative to external storage. For example, with root
            // /storage/emulated/0, /storage/emulated/0/ES-DE/downloaded_media becomes
            // /ES-DE/downloaded_media. A leading slash is added if removing the prefix left none.
            val path = esDePath.absolutePath
                .removePrefix(Environment.getExternalStorageDirectory().absolutePath)
                .let { if (!it.startsWith("/")) "/$it" else it }

            val totalGames = gameDao.countAll()

            // Detectar qué plataformas tienen juegos en la biblioteca
            val platformsWithGames = withContext(Dispatchers.IO) {
                gameDao.getPlatformsWithGamesSync()
            }
            // Only registry platforms with at least one game are offered, in registry order, as
            // id/name pairs. Library platform ids missing from the registry are dropped.
            val available = PlatformRegistry.ALL
                .filter { it.id in platformsWithGames }
                .map { it.id to it.name }

            // Restaurar destino: IXDEFEN por defecto, ES_DE o CUSTOM según la ruta guardada
            val savedPath = settings.scraperMediaPath
            // The branch order matters: a null saved path or the IxdeFen folder gives
            // IXDEFEN, and only an exact match with the ES-DE path gives ES_DE.
            val initialDestination = when {
                savedPath == null -> MediaDestination.IXDEFEN
                savedPath == ixdeFenPath().absolutePath -> MediaDestination.IXDEFEN
                savedPath == esDePath.absolutePath -> MediaDestination.ES_DE
                else -> MediaDestination.CUSTOM
            }
            // A saved path matching neither fixed folder is restored as the custom path. Otherwise
            // customPath stays null, and choosing CUSTOM without picking a folder makes
            // resolvedMediaRoot return null.
            val initialCustomPath =
                if (savedPath != null && savedPath != esDePath.absolutePath &&
                    savedPath != ixdeFenPath().absolutePath
                ) savedPath else null

            // Every available platform starts selected, so a fresh screen targets the whole
            // library unless the user deselects some.
            _uiState.update {
                it.copy(
                scraperSource      = ScraperSource.fromKey(settings.scraperSource),
                ssUser             = settings.ssUser,
                ssPassword         = settings.ssPassword,
                ssDevId            = settings.ssDevId,
                ssDevPassword      = settings.ssDevPassword,
                availablePlatforms = available,
                selectedPlatforms  = available.map { p -> p.first }.toSet(),
                destination        = initialDestination,
                customPath         = initialCustomPath,
                esDeSubtitle       = path,
                totalGames         = totalGames
                )
            }
            checkPermission()
        }
    }

    /**
     * Below API 30 the flag is always false. On R and later it reflects isExternalStorageManager
     * at call time and only changes when this is called again.
     */
    fun checkPermission() {
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else true
        _uiState.update { it.copy(needsAllFilesPermission = !hasPermission) }
    }

    fun setScraperSource(source: ScraperSource) = _uiState.update { it.copy(scraperSource = source) }
    fun setUser(value: String)        = _uiState.update { it.copy(ssUser = value) }
    fun setPassword(value: String)    = _uiState.update { it.copy(ssPassword = value) }
    fun setDevId(value: String)       = _uiState.update { it.copy(ssDevId = value) }
    fun setDevPassword(value: String) = _uiState.update { it.copy(ssDevPassword = value) }

    /**
     * Adds the type if absent and removes it if present. For example, {A} toggled with B gives {A,
     * B}, and toggling B again gives {A}.
     */
    fun toggleType(type: ScrapeMediaType) = _uiState.update { state ->
        val newTypes = if (type in state.selectedTypes) state.selectedTypes - type
                       else state.selectedTypes + type
        state.copy(selectedTypes = newTypes)
    }

    fun selectAllTypes() = _uiState.update { state ->
        val all = ScrapeMediaType.entries.toSet()
        // Only a set equal to every entry is cleared. Any partial set, including an empty one,
        // becomes the full set.
        state.copy(selectedTypes = if (state.selectedTypes == all) emptySet() else all)
    }

    fun setScope(scope: ScrapeScope) = _uiState.update { it.copy(scope = scope) }

    fun togglePlatform(platformId: String) = _uiState.update { state ->
        val newSet = if (platformId in state.selectedPlatforms)
            state.selectedPlatforms - platformId
        else
            state.selectedPlatforms + platformId
        state.copy(selectedPlatforms = newSet)
    }

    /**
     * Same select-all/clear switch for platforms, compared against the available platform ids
     * rather than the whole registry.
     */
    fun toggleAllPlatforms() = _uiState.update { state ->
        val allSelected = state.selectedPlatforms ==
            state.availablePlatforms.map { it.first }.toSet()
        state.copy(
            selectedPlatforms = if (allSelected) emptySet()
            else state.availablePlatforms.map { it.first }.toSet()
        )
    }

    // ── Overwrite confirm ─────────────────────────────────────────────────────

    fun dismissOverwriteConfirm() = _uiState.update { it.copy(showOverwriteConfirm = false) }

    fun setDestination(dest: MediaDestination) = _uiState.update { it.copy(destination = dest) }

    /**
     * A failure to take the persistable permission is ignored; the folder is still accepted if the
     * tree URI maps to a file. If it doesn't, destination and customPath keep their old values and
     * only the error is set.
     */
    fun onCustomFolderSelected(uri: Uri) {
        val take = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                   Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        try { context.contentResolver.takePersistableUriPermission(uri, take) } catch (_: Exception) {}
        val file = UriPathResolver.treeUriToFile(uri)
        if (file != null) {
            _uiState.update {
                it.copy(destination = MediaDestination.CUSTOM, customPath = file.absolutePath, errorMessage = null)
            }
        } else {
            _uiState.update { it.copy(errorMessage = "No se pudo resolver la carpeta seleccionada") }
        }
    }

    private fun defaultEsDePath() = File(Environment.getExternalStorageDirectory(), "ES-DE/downloaded_media")
    private fun ixdeFenPath()  = File(Environment.getExternalStorageDirectory(), "IxdeFen/media")
    private fun esDePath()        = resolvedEsDePath ?: defaultEsDePath()

    /**
     * Returns null only for CUSTOM with no path chosen, and startScrape turns that null into its
     * folder error.
     */
    fun resolvedMediaRoot(): File? = when (_uiState.value.destination) {
        MediaDestination.ES_DE      -> esDePath()
        MediaDestination.IXDEFEN -> ixdeFenPath()
        MediaDestination.CUSTOM     -> _uiState.value.customPath?.let { File(it) }
    }

    /**
     * Checks run in order: active job, types, platforms, destination, then overwrite. The first
     * failing check sets its message and returns without launching. With scope ALL, a call without
     * confirmation only raises the dialog, and a call with confirmedOverwrite true is needed to
     * proceed.
     */
    fun startScrape(confirmedOverwrite: Boolean = false) {
        if (scrapeJob?.isActive == true) return
        // The job uses this snapshot, so form edits made while scraping do not reach the running
        // scrape.
        val state = _uiState.value
        if (state.selectedTypes.isEmpty()) {
            _uiState.update { it.copy(errorMessage = "Selecciona al menos un tipo de contenido") }
            return
        }
        if (state.selectedPlatforms.isEmpty()) {
            _uiState.update { it.copy(errorMessage = "Selecciona al menos una plataforma") }
            return
        }
        val mediaRoot = resolvedMediaRoot()
        if (mediaRoot == null) {
            _uiState.update { it.copy(errorMessage = "Selecciona una carpeta de destino") }
            return
        }
        if (state.scope == ScrapeScope.ALL && !confirmedOverwrite) {
            _uiState.update { it.copy(showOverwriteConfirm = true, errorMessage = null) }
            return
        }

        // Progress is marked running before launch, so the UI shows the start state before the
        // coroutine begins.
        _uiState.update {
            it.copy(
                progress               = ScrapeProgress(isRunning = true, message = "Iniciando..."),
                showOverwriteConfirm   = false,
                errorMessage           = null
            )
        }

        scrapeJob = viewModelScope.launch(Dispatchers.IO) {
            // Persist source, credentials and media path.
            settingsRepository.updateScraperSource(state.scraperSource.key)
            // The media root is saved for every destination; init later restores the destination
            // by comparing against these fixed paths.
            settingsRepository.updateScraperMediaPath(mediaRoot.absolutePath)
            // Credentials are saved only for the SCREENSCRAPER source. User and dev id are
            // trimmed, while passwords are stored as typed.
            if (state.scraperSource == ScraperSource.SCREENSCRAPER) {
                settingsRepository.updateSsCredentials(state.ssUser.trim(), state.ssPassword)
                settingsRepository.updateDevCredentials(state.ssDevId.trim(), state.ssDevPassword)
            }

            // The mkdirs result is ignored, so the scrape continues whether the folder already
            // existed or could not be created.
            mediaRoot.mkdirs()

            // Leer URI de la carpeta de ROMs para el scraper
            val settings = settingsRepository.getSettings().first()
            // Settings are re-read here instead of reusing init's copy, so a ROM folder set after
            // the screen opened is picked up.
            val romsFolderUri = settings.romsFolderUri?.let { Uri.parse(it) }

            // Actualizar el estado global de escaneo
            scanManager.updateScanState(true, 0f, "Scraper")
            try {
                // A full selection, judged by equal sizes, is sent as a null filter rather than as
                // the set itself.
                val allPlatforms = state.selectedPlatforms.size == state.availablePlatforms.size
                scraperRepository.scrapeLibrary(
                    source           = state.scraperSource,
                    mediaRoot        = mediaRoot,
                    romsTreeUri      = romsFolderUri,
                    types            = state.selectedTypes,
                    scope            = state.scope,
                    platformFilter   = if (allPlatforms) null else state.selectedPlatforms,
                    ssUser           = state.ssUser.trim(),
                    ssPassword       = state.ssPassword,
                    ssDevId          = state.ssDevId.trim(),
                    ssDevPassword    = state.ssDevPassword
                ) { progress ->
                    _uiState.update { it.copy(progress = progress) }
                    // Guarded so a report with total 0 never divides by zero. For example, current
                    // 3 of total 12 gives 0.25 for the global bar.
                    if (progress.total > 0) {
                        scanManager.updateScanState(
                            progress.isRunning,
                            progress.current.toFloat() / progress.total,
                            "Scraper: ${progress.gameName}"
                        )
                    }
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e // cancelScrape has already reported "Cancelado"
            } catch (e: Exception) {
                // Any other failure ends the run as finished with the exception message, keeping
                // the last counts in progress.
                android.util.Log.e("IxdeFen", "Scraper: error fatal", e)
                _uiState.update { it.copy(progress = it.progress.copy(
                    isRunning  = false,
                    finished   = true,
                    message    = "Error: ${e.message}"
                )) }
            } finally {
                // Resets the global bar on every exit, including cancellation, after cancelScrape
                // has already reset it.
                scanManager.updateScanState(false, 1f, "")
            }
        }
    }

    // ── Cancel confirm ────────────────────────────────────────────────────────

    fun showCancelConfirmDialog() = _uiState.update { it.copy(showCancelConfirm = true) }
    fun dismissCancelConfirm()    = _uiState.update { it.copy(showCancelConfirm = false) }

    /**
     * Cancellation is cooperative: the state reads "Cancelado" at once, while the job may still be
     * finishing its current step. Clearing the handle lets startScrape launch again immediately.
     */
    fun cancelScrape() {
        scrapeJob?.cancel()
        scrapeJob = null
        _uiState.update {
            it.copy(
                progress          = it.progress.copy(
                    isRunning  = false,
                    finished   = true,
                    message    = "Cancelado"
                ),
                showCancelConfirm = false
            )
        }
        scanManager.updateScanState(false, 1f, "")
    }

    override fun onCleared() {
        super.onCleared()
        // Unlike cancelScrape, this does not update the UI state; only the job's finally block
        // resets the global bar.
        scrapeJob?.cancel()
    }
}
