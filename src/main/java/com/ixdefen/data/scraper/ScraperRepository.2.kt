package com.ixdefen.data.scraper

import android.net.Uri
import android.util.Log
import com.ixdefen.data.model.GameEntity
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.isActive
import retrofit2.HttpException

@Singleton
class ScraperRepository @Inject constructor(
    private val tgdbApi: TheGamesDBApi,
    private val ssApi: ScreenScraperApi,
    private val downloader: MediaDownloader,
) {

    // Lookup tables from TheGamesDB ids to names
    private var genresMap: Map<Int, String> = emptyMap()
    private var developersMap: Map<Int, String> = emptyMap()
    private var publishersMap: Map<Int, String> = emptyMap()

    // ── Cuota de usuario ScreenScraper ────────────────────────────────────────

    /**
     * Consulta cuántas peticiones ha usado hoy el usuario y el límite diario.
     * Devuelve (requestsToday, requestsPerDay) o null si no hay credenciales/falla la llamada.
     */
    suspend fun fetchUserQuota(ssUser: String, ssPassword: String): Pair<Int, Int>? {
        // A blank user returns null without a network call.
        if (ssUser.isBlank()) return null
        return try {
            val resp = ssApi.getUserInfo(ssuser = ssUser, sspass = ssPassword)
            val req = resp.response?.requests ?: return null
            Pair(req.requeststoday, req.requestsperday)
        } catch (_: Exception) {
            null
        }
    }

    // ── Reporte de progreso ───────────────────────────────────────────────────

    private fun scrapeLibraryReport(
        onProgress: (ScrapeProgress) -> Unit,
        current: Ref.IntRef,
        total: Int,
        downloaded: Ref.IntRef,
        notFound: Ref.IntRef,
        errors: Ref.IntRef,
        apiCallsSession: Ref.IntRef,
        apiCallsToday: Ref.IntRef,
        apiCallsLimit: Ref.IntRef,
        remainingAllowance: Ref.IntRef,
        currentPlatform: String,
        currentGame: String,
        error: String = "",
    ) {
        // Maps the counters for display: notFound is reported as errors and errors as apiErrors,
        // and apiCallsToday adds this session's calls to the count taken at start.
        onProgress(
            ScrapeProgress(
                running          = true,
                currentPlatform  = currentPlatform,
                currentGame      = currentGame,
                current          = current.element,
                total            = total,
                downloaded       = downloaded.element,
                errors           = notFound.element,
                apiErrors        = errors.element,
                error            = error,
                apiCallsSession  = apiCallsSession.element,
                apiCallsToday    = apiCallsToday.element + apiCallsSession.element,
                apiCallsLimit    = apiCallsLimit.element,
                remainingAllowance = remainingAllowance.element,
            )
        )
    }

    // ── Scraping TheGamesDB ───────────────────────────────────────────────────

    private suspend fun scrapeGameTgdb(
        entity: GameEntity,
        platformId: String,
        mediaRoot: File,
        mediaTypes: Set<ScrapeMediaType>,
        overwrite: Boolean,
    ): ScrapeGameResult? {
        val searchName = cleanNameForSearch(entity.fileName)
        // A null result means nothing searchable or no match, not an error.
        if (searchName.isBlank()) return null

        // Throws NullPointerException when platformId has no TheGamesDB mapping, so callers must
        // only pass mapped platforms.
        val tgdbPlatformId = TheGamesDBApi.PLATFORM_IDS[platformId]!!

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
            // HTTP and network failures are rethrown rather than returned as null, so a caller can
            // tell a failed request from a game that wasn't found.
            throw Exception("TheGamesDB HTTP $code$detail", e)
        } catch (e: IOException) {
            throw Exception("Error de red: ${e.message?.take(100)}", e)
        }

        var allowance = searchResp.remaining_monthly_allowance
        val games = searchResp.data?.games?.takeIf { it.isNotEmpty() } ?: return null
        val best  = pickBestMatch(games, searchName) ?: return null

        // Each field keeps the entity's existing value when the API gives a blank or missing one;
        // year reads the first four characters of release_date, so "1991-08-23" gives 1991.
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
        if (effectiveMediaTypes.isEmpty()) return ScrapeGameResult(updated, allowance, apiCallCount = 1)

        val imagesResp = try {
            tgdbApi.getImages(gameId = best.id.toString())
        } catch (e: Exception) {
            Log.w("IxdeFen", "Scraper: no se pudieron obtener imágenes para ${best.game_title}: ${e.message}")
            return ScrapeGameResult(updated, allowance, apiCallCount = 1)
        }

        // A negative allowance on the images response keeps the figure from the search response.
        if (imagesResp.remaining_monthly_allowance >= 0) allowance = imagesResp.remaining_monthly_allowance

        val baseUrl   = imagesResp.data?.base_url?.large ?: ""
        // La API devuelve "images" como un objeto (mapa) keyed por game id, no como array
        val gameImgs  = imagesResp.data?.images?.get(best.id.toString()) ?: emptyList()

        // "snes/Mario World.sfc" gives "Mario World", so every media type shares the ROM's base
        // name.
        val baseName = entity.fileName.substringAfterLast('/').substringBeforeLast('.')

        for (mediaType in effectiveMediaTypes) {
            // On cancellation the remaining downloads are skipped, but fields already set are
            // still returned.
            if (!coroutineContext.isActive) break
            val imgUrl = pickTgdbImage(gameImgs, mediaType, baseUrl) ?: continue
            // "…/b.PNG?x=1" gives "png"; any other extension, or a URL with no dot, falls back to
            // "jpg".
            val ext = imgUrl.substringAfterLast('.').substringBefore('?').lowercase()
                .let { if (it in listOf("jpg", "jpeg", "png", "webp")) it else "jpg" }
            val dest = File(mediaRoot, "$platformId/${mediaType.folder}/$baseName.$ext")
            // An existing non-empty file is reused without downloading unless overwrite is set; a
            // zero-length file counts as missing.
            val ok = if (overwrite || !dest.exists() || dest.length() == 0L)
                downloader.download(imgUrl, dest)
            else true

            if (ok) {
                val uri = Uri.fromFile(dest).toString()
                updated = when (mediaType) {
                    ScrapeMediaType.COVER      -> updated.copy(coverPath = uri)
                    ScrapeMediaType.SCREENSHOT -> updated.copy(screenshotPath = uri)
                    ScrapeMediaType.WHEEL      -> updated.copy(wheelPath = uri)
                    ScrapeMediaType.VIDEO      -> updated
                }
            }
        }

        return ScrapeGameResult(updated, allowance, apiCallCount = 2) // search + images
    }

}
