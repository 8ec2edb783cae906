package com.ixdefen.data.scraper

import android.net.Uri
import android.util.Log
import com.ixdefen.data.datasource.GameDao
import com.ixdefen.domain.model.PlatformRegistry
import com.ixdefen.utils.UriPathResolver
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private const val TAG = "IxdeFen"

@Singleton
class ScraperRepository @Inject constructor(
    private val tgdbApi: TheGamesDBApi,
    private val ssApi: ScreenScraperApi,
    private val downloader: MediaDownloader,
    private val gameDao: GameDao,
    private val gamelistWriter: GamelistWriter
) {
    // Cache de recursos de TheGamesDB (géneros, desarrolladores, publishers)
    private var tgdbResourcesLoaded = false
    private var genresMap: Map<Int, String> = emptyMap()
    private var developersMap: Map<Int, String> = emptyMap()
    private var publishersMap: Map<Int, String> = emptyMap()

    /**
     * Scrapea la biblioteca completa.
     *
     * @param onProgress Callback con progreso.
     */
    suspend fun scrapeLibrary(
        source: ScraperSource,
        mediaRoot: File,
        romsTreeUri: Uri?,
        types: Set<ScrapeMediaType>,
        scope: ScrapeScope,
        platformFilter: Set<String>?,
        ssUser: String = "",
        ssPassword: String = "",
        ssDevId: String = "",
        ssDevPassword: String = "",
        onProgress: (ScrapeProgress) -> Unit
    ): ScrapeProgress {
        val romsRootDir = romsTreeUri?.let { UriPathResolver.treeUriToFile(it) }
        // Only the ALL scope overwrites existing media; the MISSING_* scopes fill gaps only.
        val overwrite = scope == ScrapeScope.ALL

        // The scope filter is applied once, before scraping, so totalGames is fixed for the
        // session. A game whose media gets filled during the run is not re-queued.
        val allGames = gameDao.getPlatformsWithGamesSync()
            .filter { platformFilter == null || platformFilter.contains(it) }
            .associateWith { platformId ->
                gameDao.getGamesByPlatformSync(platformId)
                    .filter { game ->
                        when (scope) {
                            ScrapeScope.ALL -> true // todos los juegos
                            ScrapeScope.MISSING_COVER -> game.coverUriStr == null
                            ScrapeScope.MISSING_SCREENSHOT -> game.screenshotUriStr == null
                            ScrapeScope.MISSING_VIDEO -> game.videoUriStr == null
                        }
                    }
            }
        val totalGames = allGames.values.sumOf { it.size }

        var current = 0
        var downloaded = 0
        var notFound = 0
        var errors = 0
        var apiCallsSession = 0 // Llamadas a la API + descargas de archivos en esta sesión
        var consecutiveErrors = 0 // Contador de errores consecutivos
        var lastErrorMessage: String? = null
        // -1 means the allowance is unknown. It is replaced only by a result reporting allowance
        // >= 0.
        var remainingAllowance = -1
        var apiCallsToday = 0
        // These limits stay in effect for TheGamesDB, and for ScreenScraper when the quota lookup
        // returns null.
        var apiCallsMax = if (ssUser.isNotBlank()) 20000 else 10000

        val maxConsecutiveErrors = 5

        // Publica el progreso actual con los contadores de la sesión
        fun report(platform: String, gameTitle: String, status: String = "") {
            onProgress(
                ScrapeProgress(
                    running = true,
                    currentPlatform = platform,
                    currentGame = gameTitle,
                    current = current,
                    total = totalGames,
                    downloaded = downloaded,
                    notFound = notFound,
                    errors = errors,
                    statusMessage = status,
                    apiCallsSession = apiCallsSession,
                    apiCallsToday = apiCallsToday + apiCallsSession,
                    apiCallsMax = apiCallsMax,
                    remainingAllowance = remainingAllowance
                )
            )
        }

        // Pre-cargar recursos de TheGamesDB
        if (source == ScraperSource.THEGAMESDB && !tgdbResourcesLoaded) {
            loadTgdbResources()
        }

        // Obtener quota de ScreenScraper
        if (source == ScraperSource.SCREENSCRAPER) {
            val userInfo = fetchUserQuota(ssUser, ssPassword)
            if (userInfo != null) {
                apiCallsToday = userInfo.first
                apiCallsMax = userInfo.second
            }
        }

        outerLoop@ for ((platformId, games) in allGames) {
            if (!coroutineContext.isActive) break

            val platformDef = PlatformRegistry.findById(platformId)
            val platformName = platformDef?.name ?: platformId

            // Verificar si la plataforma es compatible con el scraper elegido
            val isSupported = when (source) {
                ScraperSource.THEGAMESDB -> TheGamesDBApi.PLATFORM_IDS[platformId] != null
                ScraperSource.SCREENSCRAPER -> ScreenScraperApi.SYSTEM_IDS[platformId] != null
            }
            if (!isSupported) {
                Log.w(TAG, "Scraper: plataforma sin ID en ${source.label}: $platformId")
                // Skipped games still advance current, so progress can reach totalGames. For
                // example, 12 unsupported games move current from 30 to 42.
                current += games.size
                report(platformName, "", "Plataforma no soportada por ${source.label}")
                continue
            }

            for (game in games) {
                // A cancel here, or an abort below, leaves outerLoop before the gamelist of the
                // current platform is regenerated.
                if (!coroutineContext.isActive) break@outerLoop

                current++
                report(platformName, game.title)

                var apiError = false
                var errorMsg: String? = null
                val result = try {
                    when (source) {
                        ScraperSource.THEGAMESDB -> scrapeGameTgdb(game, platformId, mediaRoot, types, overwrite)
                        ScraperSource.SCREENSCRAPER -> scrapeGameSs(game, platformId, mediaRoot, types, overwrite, ssUser, ssPassword, ssDevId, ssDevPassword)
                    }
                } catch (e: Exception) {
                    errorMsg = e.message
                    Log.e(TAG, "Scraper: error con ${game.fileName}: ${e.message}", e)
                    errors++
                    consecutiveErrors++
                    apiError = true
                    null
                }

                if (result != null) {
                    // Update remaining allowance from this call
                    if (result.allowance >= 0) {
                        remainingAllowance = result.allowance
                    }
                    // Count api calls: actual API calls (getGame etc.) + file downloads
                    val fileDownloads = countNewMedia(game, result.game)
                    downloaded += fileDownloads
                    apiCallsSession += result.apiCalls + fileDownloads
                    // Each game is saved as soon as it is scraped, so its results are kept even if
                    // the run stops later.
                    gameDao.update(result.game)
                    consecutiveErrors = 0
                } else if (!apiError) {
                    // Solo contar notFound si no hubo excepción (real "no encontrado")
                    if (coroutineContext.isActive) notFound++
                    consecutiveErrors = 0
                }
                // Si hubo excepción, ya se contó como error arriba

                // Abort early if too many consecutive errors
                if (consecutiveErrors >= maxConsecutiveErrors) {
                    // This falls back to a generic text when the exception carried no message.
                    lastErrorMessage = errorMsg ?: "Error de API desconocido"
                    Log.e(TAG, "Scraper: $maxConsecutiveErrors errores consecutivos, abortando. Último: $lastErrorMessage")
                    break@outerLoop
                }

                // Rate limiting
                delay(if (source == ScraperSource.SCREENSCRAPER) 150 else 200)
            }

            // Regenerar el gamelist de la plataforma
            if (romsRootDir != null) {
                val platformDir = findPlatformDir(romsRootDir, platformId)
                if (platformDir != null) {
                    // The gamelist is rebuilt from every game of the platform in the database, not
                    // only the ones scraped in this run.
                    gamelistWriter.write(platformDir, gameDao.getGamesByPlatformSync(platformId))
                }
            }
        }

        // An abort takes precedence over cancellation in the final status.
        val finalStatus = when {
            lastErrorMessage != null -> "Error: $lastErrorMessage"
            !coroutineContext.isActive -> "Cancelado"
            else -> "Completado"
        }

        // This final report has running = false and done = true. It is both sent to onProgress and
        // returned.
        val result = ScrapeProgress(
            running = false,
            done = true,
            statusMessage = finalStatus,
            current = current,
            total = totalGames,
            downloaded = downloaded,
            notFound = notFound,
            errors = errors,
            apiCallsSession = apiCallsSession,
            apiCallsToday = apiCallsToday + apiCallsSession,
            apiCallsMax = apiCallsMax,
            remainingAllowance = remainingAllowance
        )
        onProgress(result)
        return result
    }

}
