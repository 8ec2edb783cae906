/*
 * Enriches the games stored in the database with metadata and media from TheGamesDB or
 * ScreenScraper, downloads the media files into a folder per platform, and writes the updated
 * entities back. scrapeLibrary picks the games to process per platform from the scope and filter.
 * It then calls scrapeGameTgdb or scrapeGameSs for each game; each returns a ScrapeGameResult
 * holding the updated entity, the remaining allowance and the API call count, and the loop adds
 * these into the session counters it reports. After each platform it rewrites that platform's
 * gamelist. The TheGamesDB id-to-name maps live in this singleton and are loaded before the first
 * TheGamesDB run, then kept for later runs.
 */
package com.ixdefen.data.scraper

import android.net.Uri
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.ixdefen.data.datasource.GameDao
import com.ixdefen.data.model.GameEntity
import com.ixdefen.domain.model.PlatformRegistry
import com.ixdefen.domain.model.Region
import com.ixdefen.utils.UriPathResolver
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import retrofit2.HttpException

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
    /**
     * Genre id to name map filled by loadTgdbResources and read by resolveNames; while it is
     * empty, resolved genres come out blank and the entity keeps its previous genre.
     */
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
        // When there is no tree URI, or the resolver gives no File, gamelists are never written
        // during this run.
        val romsRootDir = romsTreeUri?.let { UriPathResolver.treeUriToFile(it) }
        // Only the ALL scope overwrites media files already on disk; the MISSING_* scopes reuse
        // any existing non-empty file.
        val overwrite = scope == ScrapeScope.ALL

        // Builds a map from platform to the games to process; a null platformFilter keeps every
        // platform, and for example MISSING_COVER keeps only games whose coverUriStr is null.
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
        // Includes games of platforms that turn out unsupported, which is why the loop advances
        // current by their count when skipping them.
        val totalGames = allGames.values.sumOf { it.size }

        var current = 0
        var downloaded = 0
        var notFound = 0
        var errors = 0
        var apiCallsSession = 0 // Llamadas a la API + descargas de archivos en esta sesión
        var consecutiveErrors = 0 // Contador de errores consecutivos
        var lastErrorMessage: String? = null
        // -1 means unknown; it is replaced only by a non-negative allowance coming back from a
        // TheGamesDB result.
        var remainingAllowance = -1
        var apiCallsToday = 0
        // Default daily limit (20000 with a user name, 10000 without) until fetchUserQuota returns
        // the real values.
        var apiCallsMax = if (ssUser.isNotBlank()) 20000 else 10000

        // This many failures in a row end the whole run, not just the current platform.
        val maxConsecutiveErrors = 5

        // Publica el progreso actual con los contadores de la sesión
        fun report(platform: String, gameTitle: String, status: String = "") {
            // Reads the enclosing counters at call time, so every call sends a fresh snapshot; the
            // reported daily usage adds this session's calls and downloads to the count fetched at
            // start.
            onProgress(
                ScrapeProgress(
                    isRunning = true,
                    platform = platform,
                    gameName = gameTitle,
                    current = current,
                    total = totalGames,
                    downloadedFiles = downloaded,
                    notFound = notFound,
                    errors = errors,
                    message = status,
                    apiCallsSession = apiCallsSession,
                    apiCallsToday = apiCallsToday + apiCallsSession,
                    apiCallsLimit = apiCallsMax,
                    remainingAllowance = remainingAllowance
                )
            )
        }

        // Pre-cargar recursos de TheGamesDB
        if (source == ScraperSource.THEGAMESDB && !tgdbResourcesLoaded) {
            // Runs once per instance, since the flag is set even when the loads fail, so failed
            // maps are not retried on later runs.
            loadTgdbResources()
        }

        // Obtener quota de ScreenScraper
        if (source == ScraperSource.SCREENSCRAPER) {
            // Queried once before the loop; on null the default today-count of 0 and the default
            // limit stay in place.
            val userInfo = fetchUserQuota(ssUser, ssPassword)
            if (userInfo != null) {
                apiCallsToday = userInfo.first
                apiCallsMax = userInfo.second
            }
        }

        // Labelled so the inner game loop can stop the whole run on cancellation or too many
        // errors.
        outerLoop@ for ((platformId, games) in allGames) {
            if (!coroutineContext.isActive) break

            val platformDef = PlatformRegistry.findById(platformId)
            val platformName = platformDef?.name ?: platformId

            // Verificar si la plataforma es compatible con el scraper elegido
            val isSupported = when (source) {
                // The scrape functions look up the same id tables with !!, so they must only be
                // called for platforms that pass this check.
                ScraperSource.THEGAMESDB -> TheGamesDBApi.PLATFORM_IDS[platformId] != null
                ScraperSource.SCREENSCRAPER -> ScreenScraperApi.SYSTEM_IDS[platformId] != null
            }
            if (!isSupported) {
                Log.w(TAG, "Scraper: plataforma sin ID en ${source.label}: $platformId")
                // Skipped games still advance current so the progress count can reach totalGames.
                current += games.size
                report(platformName, "", "Plataforma no soportada por ${source.label}")
                continue
            }

            for (game in games) {
                if (!coroutineContext.isActive) break@outerLoop

                // Incremented before the attempt, so the first game is reported as 1 of
                // totalGames.
                current++
                report(platformName, game.title)

                var apiError = false
                var errorMsg: String? = null
                // Any exception from a scrape function counts as an error, while a plain null
                // result means the game was not found.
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
                    // The null result together with apiError = true keeps this case out of the
                    // notFound branch below.
                    null
                }

                if (result != null) {
                    // Update remaining allowance from this call
                    if (result.allowance >= 0) {
                        // ScreenScraper results carry -1, so only TheGamesDB calls change the
                        // remaining allowance.
                        remainingAllowance = result.allowance
                    }
                    // Count api calls: actual API calls (getGame etc.) + file downloads
                    val fileDownloads = countNewMedia(game, result.game)
                    downloaded += fileDownloads
                    apiCallsSession += result.apiCallCount + fileDownloads
                    // Saved even when no media changed, so new metadata such as the title or year
                    // is kept.
                    gameDao.update(result.game)
                    // Both a success and a genuine not-found break the error streak.
                    consecutiveErrors = 0
                } else if (!apiError) {
                    // Solo contar notFound si no hubo excepción (real "no encontrado")
                    if (coroutineContext.isActive) notFound++
                    consecutiveErrors = 0
                }
                // Si hubo excepción, ya se contó como error arriba

                // Abort early if too many consecutive errors
                if (consecutiveErrors >= maxConsecutiveErrors) {
                    // Keeps the last exception's message for the final status; exceptions without
                    // a message get the generic text.
                    lastErrorMessage = errorMsg ?: "Error de API desconocido"
                    Log.e(TAG, "Scraper: $maxConsecutiveErrors errores consecutivos, abortando. Último: $lastErrorMessage")
                    // Leaving here also skips the gamelist rewrite for the current platform.
                    break@outerLoop
                }

                // Rate limiting
                delay(if (source == ScraperSource.SCREENSCRAPER) 150 else 200)
            }

            // Regenerar el gamelist de la plataforma
            if (romsRootDir != null) {
                // Reached only when the game loop for the platform finished; the gamelist is
                // written from all games of the platform in the database, not just the ones
                // processed now.
                val platformDir = findPlatformDir(romsRootDir, platformId)
                if (platformDir != null) {
                    gamelistWriter.write(platformDir, gameDao.getGamesByPlatformSync(platformId))
                }
            }
        }

        // An abort for errors takes precedence over cancellation in the final message.
        val finalStatus = when {
            lastErrorMessage != null -> "Error: $lastErrorMessage"
            !coroutineContext.isActive -> "Cancelado"
            else -> "Completado"
        }

        // This final report has isRunning = false and finished = true. It is both sent to onProgress and
        // returned.
        val result = ScrapeProgress(
            isRunning = false,
            finished = true,
            message = finalStatus,
            current = current,
            total = totalGames,
            downloadedFiles = downloaded,
            notFound = notFound,
            errors = errors,
            apiCallsSession = apiCallsSession,
            apiCallsToday = apiCallsToday + apiCallsSession,
            apiCallsLimit = apiCallsMax,
            remainingAllowance = remainingAllowance
        )
        // The final summary goes to the callback as well as being returned, so listeners see the
        // end state.
        onProgress(result)
        return result
    }

    // ── Cuota de usuario ScreenScraper ────────────────────────────────────────

    /**
     * Consulta cuántas peticiones ha usado hoy el usuario y el límite diario.
     * Devuelve (requestsToday, requestsPerDay) o null si no hay credenciales/falla la llamada.
     */
    suspend fun fetchUserQuota(ssUser: String, ssPassword: String): Pair<Int, Int>? {
        // Without a user name no request is made and the caller keeps its defaults.
        if (ssUser.isBlank()) return null
        return try {
            val resp = ssApi.getUserInfo(userId = ssUser, userPassword = ssPassword)
            // A response lacking the requests block is treated like a failure.
            val req = resp.response?.requests ?: return null
            Pair(req.requeststoday, req.requestsperday)
        } catch (_: Exception) {
            // Every failure is swallowed here, so a quota lookup problem never stops a scrape.
            null
        }
    }

    // ── Scraping TheGamesDB ───────────────────────────────────────────────────

    private suspend fun scrapeGameTgdb(
        entity: GameEntity,
        platformId: String,
        mediaRoot: File,
        mediaTypes: Set<ScrapeMediaType>,
        overwrite: Boolean,
    ): ScrapeGameResult? {
        // The search uses the cleaned file name, not the stored title; see cleanNameForSearch for
        // an example.
        val searchName = cleanNameForSearch(entity.fileName)
        // A blank name returns null, which the caller counts as not found.
        if (searchName.isBlank()) return null

        // Safe only because scrapeLibrary skips platforms missing from PLATFORM_IDS.
        val tgdbPlatformId = TheGamesDBApi.PLATFORM_IDS[platformId]!!

        // HTTP and network failures are rethrown with a readable message so the caller counts them
        // as errors and can show the last one.
        val searchResp = try {
            tgdbApi.searchByName(name = searchName, platformId = tgdbPlatformId)
        } catch (e: HttpException) {
            val code = e.code()
            val detail = when (code) {
                401, 403 -> " — API key inválida"
                429      -> " — demasiadas peticiones"
                418      -> " — API key vacía o rechazada"
                else     -> ""
            }
            throw Exception("TheGamesDB HTTP $code$detail", e)
        } catch (e: IOException) {
            throw Exception("Error de red: ${e.message?.take(100)}", e)
        }

        var allowance = searchResp.remaining_monthly_allowance
        // A missing or empty result list means not found.
        val games = searchResp.data?.games?.takeIf { it.isNotEmpty() } ?: return null
        // pickBestMatch gives null only on an empty list, which was already excluded here.
        val best  = pickBestMatch(games, searchName) ?: return null

        // Each field falls back to the existing value when the remote one is blank, zero or
        // unparseable; year is the first four characters of release_date parsed as an integer.
        var updated = entity.copy(
            title        = best.game_title.takeIf { it.isNotBlank() } ?: entity.title,
            year         = best.release_date?.take(4)?.toIntOrNull() ?: entity.year,
            developer    = resolveNames(best.developers, developersMap).takeIf { it.isNotBlank() } ?: entity.developer,
            publisher    = resolveNames(best.publishers, publishersMap).takeIf { it.isNotBlank() } ?: entity.publisher,
            genre        = resolveNames(best.genres, genresMap).takeIf { it.isNotBlank() } ?: entity.genre,
            description  = best.overview?.takeIf { it.isNotBlank() } ?: entity.description,
            scraperDbId  = best.id.takeIf { it != 0 } ?: entity.scraperDbId,
        )

        // TheGamesDB ofrece imágenes; vídeo no disponible en API
        val effectiveMediaTypes = mediaTypes.filter { it != ScrapeMediaType.VIDEO }
        // When only VIDEO was requested no image request is made, so the result counts a single
        // API call.
        if (effectiveMediaTypes.isEmpty()) return ScrapeGameResult(updated, allowance, apiCallCount = 1)

        val imagesResp = try {
            tgdbApi.getImages(gamesId = best.id.toString())
        } catch (e: Exception) {
            Log.w(TAG, "Scraper: no se pudieron obtener imágenes para ${best.game_title}: ${e.message}")
            // A failed image request is not an error: the metadata is still saved and counted as
            // one call.
            return ScrapeGameResult(updated, allowance, apiCallCount = 1)
        }

        // A negative allowance in the image response leaves the value from the search in place.
        if (imagesResp.remaining_monthly_allowance >= 0) allowance = imagesResp.remaining_monthly_allowance

        // The large-size base URL is prefixed to each image file name in pickTgdbImage.
        val baseUrl   = imagesResp.data?.base_url?.large ?: ""
        // La API devuelve "images" como un objeto (mapa) keyed por game id, no como array
        val gameImgs  = imagesResp.data?.images?.get(best.id.toString()) ?: emptyList()

        // baseName drops the directory and the extension, so media files share the ROM's base
        // name.
        val baseName = entity.fileName.substringAfterLast('/').substringBeforeLast('.')

        for (mediaType in effectiveMediaTypes) {
            if (!coroutineContext.isActive) break
            val imgUrl = pickTgdbImage(gameImgs, mediaType, baseUrl) ?: continue
            // Extension taken from the URL without its query, e.g. ".../a.PNG?x=1" gives "png";
            // anything outside jpg, jpeg, png and webp becomes jpg.
            val ext = imgUrl.substringAfterLast('.').substringBefore('?').lowercase()
                .let { if (it in listOf("jpg", "jpeg", "png", "webp")) it else "jpg" }
            val dest = File(mediaRoot, "$platformId/${mediaType.folder}/$baseName.$ext")
            // Downloads when overwriting, when the file is missing or when it is empty; otherwise
            // the existing file is reused and treated as success.
            val ok = if (overwrite || !dest.exists() || dest.length() == 0L)
                downloader.download(imgUrl, dest)
            else true

            // A failed download leaves the previous URI field unchanged on the entity.
            if (ok) {
                val uri = Uri.fromFile(dest).toString()
                updated = when (mediaType) {
                    ScrapeMediaType.COVER      -> updated.copy(coverUriStr = uri)
                    ScrapeMediaType.SCREENSHOT -> updated.copy(screenshotUriStr = uri)
                    ScrapeMediaType.WHEEL      -> updated.copy(wheelUriStr = uri)
                    ScrapeMediaType.VIDEO      -> updated
                }
            }
        }

        // Two calls no matter how many images were downloaded; downloads are counted separately by
        // the caller.
        return ScrapeGameResult(updated, allowance, apiCallCount = 2) // search + images
    }

    private fun pickTgdbImage(
        images: List<TgdbImage>,
        type: ScrapeMediaType,
        baseUrl: String
    ): String? {
        // Cover prefers a front boxart over any boxart; screenshot falls back to titlescreen, then
        // fanart; wheel uses only clearlogo.
        val img = when (type) {
            ScrapeMediaType.COVER -> images.firstOrNull { it.type == "boxart" && it.side == "front" }
                ?: images.firstOrNull { it.type == "boxart" }

            ScrapeMediaType.SCREENSHOT -> images.firstOrNull { it.type == "screenshot" }
                ?: images.firstOrNull { it.type == "titlescreen" }
                ?: images.firstOrNull { it.type == "fanart" }

            ScrapeMediaType.WHEEL -> images.firstOrNull { it.type == "clearlogo" }
            ScrapeMediaType.VIDEO -> null
        } ?: return null
        // An image with a blank file name counts as no image, so the caller skips that media type.
        return if (img.filename.isNotBlank()) baseUrl + img.filename else null
    }

    // ─── ScreenScraper ────────────────────────────────────────────────────────

    private suspend fun scrapeGameSs(
        entity: GameEntity,
        platformId: String,
        mediaRoot: File,
        types: Set<ScrapeMediaType>,
        overwrite: Boolean,
        ssUser: String,
        ssPassword: String,
        ssDevId: String,
        ssDevPassword: String
    ): ScrapeGameResult? {
        // Safe only because scrapeLibrary skips platforms missing from SYSTEM_IDS.
        val systemId = ScreenScraperApi.SYSTEM_IDS[platformId]!!
        // The ROM file name is sent with its extension.
        val romName = entity.fileName.substringAfterLast('/')

        val response = try {
            ssApi.getGameInfo(
                devId = ssDevId,
                devPassword = ssDevPassword,
                userId = ssUser,
                userPassword = ssPassword,
                systemId = systemId,
                romName = romName
            )
        } catch (e: HttpException) {
            // HTTP 404 returns null so it is counted as not found and does not add to the error
            // streak.
            if (e.code() == 404) return null // juego no encontrado, no es un error
            val code = e.code()
            // Up to 200 characters of the error body are added to the message; if the body cannot
            // be read, it is left out.
            val body = try { e.response()?.errorBody()?.string()?.take(200) } catch (_: Exception) { null }
            val hint = when (code) {
                401, 403 -> " — credenciales inválidas, verifica usuario/contraseña"
                426, 430 -> " — cuota diaria superada"
                429 -> " — demasiadas peticiones simultáneas"
                else -> ""
            }
            throw Exception("ScreenScraper HTTP $code$hint" + if (body != null) " ($body)" else "", e)
        } catch (e: JsonSyntaxException) {
            // A body that cannot be parsed as JSON becomes an error that counts toward the abort
            // limit.
            throw Exception("ScreenScraper devolvió respuesta no JSON — verifica el devId", e)
        } catch (e: IOException) {
            throw Exception("Error de red: ${e.message?.take(120)}", e)
        }

        // A response without game data means not found.
        val jeu = response.response?.jeu ?: return null

        // Region order used for titles, dates and media; see regionPreferences.
        val regionPrefs = regionPreferences(entity.region)
        val baseName = romName.substringBeforeLast('.')

        val newDbId = jeu.id.takeIf { it != 0 } ?: entity.scraperDbId
        // Uses the name from the first preferred region present, else the first name, else the
        // existing title.
        val title = pickByRegion(jeu.noms, regionPrefs) { it.region }?.text
            ?.takeIf { it.isNotBlank() } ?: entity.title
        val year = pickByRegion(jeu.dates, regionPrefs) { it.region }?.text
            ?.take(4)?.toIntOrNull() ?: entity.year
        val developer = jeu.developpeur?.text?.takeIf { it.isNotBlank() } ?: entity.developer
        val publisher = jeu.editeur?.text?.takeIf { it.isNotBlank() } ?: entity.publisher
        val genre = jeu.genres.firstOrNull()?.noms?.firstOrNull()?.text
            ?.takeIf { it.isNotBlank() } ?: entity.genre
        // The Spanish synopsis is preferred, then English; with neither, the existing description
        // is kept.
        val description = (jeu.synopsis.firstOrNull { it.langue == "es" }
            ?: jeu.synopsis.firstOrNull { it.langue == "en" })?.text
            ?.takeIf { it.isNotBlank() } ?: entity.description
        // The score is scaled from 0..20 down to 0..1
        val rating = jeu.note?.text?.toFloatOrNull()
            ?.let { (it / 20.0f).coerceIn(0f, 1f) } ?: entity.rating

        // Starting from the existing paths means skipped or failed media types keep their previous
        // values.
        var coverPath = entity.coverUriStr
        var screenshotPath = entity.screenshotUriStr
        var videoPath = entity.videoUriStr
        var wheelPath = entity.wheelUriStr

        for (type in types) {
            if (!currentCoroutineContext().isActive) break
            // Types with no usable media are skipped and keep their old path.
            val media = pickSsMedia(jeu.medias, type, regionPrefs) ?: continue
            // A blank format falls back to mp4 for video and png for images.
            val ext = media.format.takeIf { it.isNotBlank() } ?: if (type == ScrapeMediaType.VIDEO) "mp4" else "png"
            val mediaDir = File(mediaRoot, "$platformId/${type.folder}")
            val dest = File(mediaDir, "$baseName.$ext")
            // Skips any destination whose canonical path leaves mediaDir, for example a base name
            // containing ".." segments.
            if (!isWithinDir(mediaDir, dest)) continue
            // Same reuse rule as for TheGamesDB: an existing non-empty file is kept unless
            // overwriting.
            val ok = if (!overwrite && dest.exists() && dest.length() > 0L) true
                     else downloader.download(media.url, dest)
            if (ok) {
                val uri = Uri.fromFile(dest).toString()
                when (type) {
                    ScrapeMediaType.COVER -> coverPath = uri
                    ScrapeMediaType.SCREENSHOT -> screenshotPath = uri
                    ScrapeMediaType.VIDEO -> videoPath = uri
                    ScrapeMediaType.WHEEL -> wheelPath = uri
                }
            }
        }

        val updated = entity.copy(
            title = title,
            year = year,
            developer = developer,
            publisher = publisher,
            genre = genre,
            description = description,
            rating = rating,
            coverUriStr = coverPath,
            screenshotUriStr = screenshotPath,
            videoUriStr = videoPath,
            wheelUriStr = wheelPath,
            scraperDbId = newDbId
        )
        // Allowance -1 tells the caller not to touch remainingAllowance; downloads are counted by
        // the caller.
        return ScrapeGameResult(updated, -1, 1)
    }

    private fun pickSsMedia(
        medias: List<ScrapedMedia>,
        type: ScrapeMediaType,
        regionPrefs: List<String>
    ): ScrapedMedia? {
        // The media type names in type.ssTypes are tried in order; the first name with any
        // candidates wins, so later names are never used once an earlier one has a match.
        for (ssTypeName in type.ssTypes) {
            val candidates = medias.filter { it.type == ssTypeName && it.url.isNotBlank() }
            if (candidates.isEmpty()) continue
            for (region in regionPrefs) {
                val exact = candidates.firstOrNull { it.region == region }
                if (exact != null) return exact
            }
            // No candidate in a preferred region: the first candidate of this type is taken.
            return candidates.first()
        }
        return null
    }

    private fun isWithinDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        // The separator is appended so that a sibling such as "covers2" is not taken as inside
        // "covers".
        return filePath.startsWith(dirPath + File.separator)
    }

    /**
     * Returns the first item of the earliest preferred region found, else the first item, or null
     * for an empty list.
     */
    private fun <T> pickByRegion(items: List<T>, regionPrefs: List<String>, get: (T) -> String): T? {
        for (region in regionPrefs) {
            val exact = items.firstOrNull { get(it) == region }
            if (exact != null) return exact
        }
        return items.firstOrNull()
    }

    // Resultado interno: datos de juego, allowance de TGDB y número de llamadas a la API.
    private data class ScrapeGameResult(
        val game: GameEntity,
        val allowance: Int,
        val apiCallCount: Int = 1
    )

    private fun regionPreferences(platformRegion: String): List<String> {
        /**
         * Matches the stored region against the enum names; an unknown or empty value maps to
         * UNKNOWN and so to "wor".
         */
        val region = Region.entries.firstOrNull { it.name == platformRegion } ?: Region.UNKNOWN
        val own = when (region) {
            Region.EUROPE -> "eu"
            Region.USA -> "us"
            Region.JAPAN -> "jp"
            else -> "wor"
        }
        /**
         * distinct drops the repeated entry, e.g. EUROPE gives [eu, wor, us, ss, jp] and an
         * unknown region gives [wor, eu, us, ss, jp].
         */
        return (listOf(own, "wor", "eu", "us", "ss", "jp")).distinct()
    }

    /**
     * "roms/Super_Mario (USA) [!].sfc" becomes "Super Mario": the folder and extension are cut,
     * underscores become spaces and bracketed or parenthesised groups are removed.
     */
    private fun cleanNameForSearch(filePath: String): String {
        val fileName = filePath.substringAfterLast('/')
        return fileName.substringBeforeLast('.')
            .replace('_', ' ')
            .replace(Regex("\\s*[\\[(][^)\\]]*[)\\]]"), "")
            .trim()
    }

    private fun pickBestMatch(games: List<TgdbGame>, searchName: String): TgdbGame? {
        // A single result is accepted without any similarity check.
        if (games.size == 1) return games.first()
        val target = normalize(searchName)
        // On equal scores maxByOrNull keeps the first game in the list.
        return games.maxByOrNull { similarity(normalize(it.game_title), target) }
    }

    /**
     * "Street Fighter II: Turbo" becomes "streetfighteriiturbo"; accented or non-Latin letters are
     * removed too.
     */
    private fun normalize(value: String): String = value.lowercase().replace(Regex("[^a-z0-9]"), "")

    // Porcentaje de caracteres que coinciden en la misma posición, sobre la longitud de la cadena más larga.
    private fun similarity(a: String, b: String): Int {
        if (a == b) return 100
        if (a.isBlank() || b.isBlank()) return 0
        val long = if (a.length >= b.length) a else b
        val short = if (a.length < b.length) a else b
        // Integer percentage of equal characters at equal positions; "mario" against "marios"
        // matches 5 of 6, giving 83.
        return short.indices.count { index -> index < long.length && short[index] == long[index] } * 100 / long.length
    }

    /**
     * Ids missing from the map are dropped; a null or unresolved list yields "", which makes the
     * caller keep the existing value.
     */
    private fun resolveNames(ids: List<Int>?, map: Map<Int, String>): String =
        ids?.mapNotNull { map[it] }?.joinToString(", ") ?: ""

    /**
     * Each map loads independently, so one failing request leaves only that map at its previous
     * value.
     */
    private suspend fun loadTgdbResources() {
        try {
            genresMap = tgdbApi.getGenres().data?.genres?.values?.associate { it.id to it.name }.orEmpty()
        } catch (e: Exception) { Log.w(TAG, "Scraper: no se pudo cargar géneros: ${e.message}") }
        try {
            developersMap = tgdbApi.getDevelopers().data?.developers?.values?.associate { it.id to it.name }.orEmpty()
        } catch (e: Exception) { Log.w(TAG, "Scraper: no se pudo cargar desarrolladores: ${e.message}") }
        try {
            publishersMap = tgdbApi.getPublishers().data?.publishers?.values?.associate { it.id to it.name }.orEmpty()
        } catch (e: Exception) { Log.w(TAG, "Scraper: no se pudo cargar publishers: ${e.message}") }
        // Set even if all three loads failed.
        tgdbResourcesLoaded = true
    }

    /**
     * A slot counts only when its new URI is non-null and differs from the old one, so reusing the
     * same file path adds nothing.
     */
    private fun countNewMedia(old: GameEntity, entity: GameEntity): Int = listOf(
        entity.coverUriStr != old.coverUriStr && entity.coverUriStr != null,
        entity.screenshotUriStr != old.screenshotUriStr && entity.screenshotUriStr != null,
        entity.videoUriStr != old.videoUriStr && entity.videoUriStr != null,
        entity.wheelUriStr != old.wheelUriStr && entity.wheelUriStr != null
    ).count { it }

    /**
     * A folder matches when its name, lowercased and without spaces, equals the platform id, short
     * name or name; the first match in listFiles order is used.
     */
    private fun findPlatformDir(romsRoot: File, platformId: String): File? {
        val platform = PlatformRegistry.findById(platformId) ?: return null
        // A root that cannot be listed gives null, so no gamelist is written.
        val dirs = romsRoot.listFiles()?.filter { it.isDirectory } ?: return null
        for (dir in dirs) {
            val name = dir.name.lowercase().replace(" ", "")
            if (name == platform.id.lowercase()) return dir
            if (name == platform.shortName.lowercase().replace(" ", "")) return dir
            if (name == platform.name.lowercase().replace(" ", "")) return dir
        }
        return null
    }
}
