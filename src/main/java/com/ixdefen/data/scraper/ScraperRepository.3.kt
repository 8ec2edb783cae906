package com.ixdefen.data.scraper

import android.net.Uri
import com.google.gson.JsonSyntaxException
import com.ixdefen.data.model.GameEntity
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import retrofit2.HttpException

@Singleton
class ScraperRepository @Inject constructor(
    private val ssApi: ScreenScraperApi,
    private val downloader: MediaDownloader,

    ) {

    private fun pickTgdbImage(
        images: List<TgdbImage>,
        type: ScrapeMediaType,
        baseUrl: String
    ): String? {
        val img = when (type) {
            ScrapeMediaType.COVER -> images.firstOrNull { it.type == "boxart" && it.side == "front" }
                ?: images.firstOrNull { it.type == "boxart" }

            ScrapeMediaType.SCREENSHOT -> images.firstOrNull { it.type == "screenshot" }
                ?: images.firstOrNull { it.type == "titlescreen" }
                ?: images.firstOrNull { it.type == "fanart" }

            ScrapeMediaType.WHEEL -> images.firstOrNull { it.type == "clearlogo" }
            ScrapeMediaType.VIDEO -> null
        } ?: return null
        // The base URL and filename are joined as is; a blank filename gives null.
        return if (img.filename.isNotBlank()) baseUrl + img.filename else null
    }

    // ─── ScreenScraper ────────────────────────────────────────────────────────

    private suspend fun scrapeGameSs(
        entity: GameEntity,
        platformId: String,
        mediaRoot: File,
        types: Set<ScrapeMediaType>,
        overwrite: Boolean,
        ssUser: String?,
        ssPassword: String?,
        ssDevId: String?,
        ssDevPassword: String?
    ): ScrapeGameResult? {
        val systemId = ScreenScraperApi.SYSTEM_IDS[platformId]!!
        val romName = entity.fileName.substringAfterLast('/')

        val response = try {
            ssApi.getGameInfo(
                devId = "YOUR_SS_DEV_ID",
                devPass = "YOUR_SS_DEV_PASSWORD",
                ssUser = ssUser,
                ssPass = ssPassword,
                systemId = systemId,
                romName = romName
            )
        } catch (e: HttpException) {
            // A 404 means there is no match, so it gives null instead of an error.
            if (e.code() == 404) return null // juego no encontrado, no es un error
            val code = e.code()
            // The body is capped at 200 characters, and a failure while reading it is swallowed so
            // the HTTP code is still reported.
            val body = try { e.response()?.errorBody()?.string()?.take(200) } catch (_: Exception) { null }
            val hint = when (code) {
                401, 403 -> " — credenciales inválidas, verifica usuario/contraseña"
                426, 430 -> " — cuota diaria superada"
                429 -> " — demasiadas peticiones simultáneas"
                else -> ""
            }
            throw Exception("ScreenScraper HTTP $code$hint" + if (body != null) " ($body)" else "", e)
        } catch (e: JsonSyntaxException) {
            throw Exception("ScreenScraper devolvió respuesta no JSON — verifica el devId", e)
        } catch (e: IOException) {
            throw Exception("Error de red: ${e.message?.take(120)}", e)
        }

        // A response without a game is treated like a 404.
        val jeu = response.response?.jeu ?: return null

        val regionPrefs = regionPreferences(entity.region)
        // Only the last extension is dropped, e.g. "game.v1.zip" gives "game.v1".
        val baseName = romName.substringBeforeLast('.')

        // An id of 0 counts as absent, so the stored id is kept.
        val newDbId = jeu.id.takeIf { it != 0 } ?: entity.scraperDbId
        val title = pickByRegion(jeu.noms, regionPrefs) { it.region }?.text
            ?.takeIf { it.isNotBlank() } ?: entity.title
        // Only the first four characters are parsed, e.g. "1995-03-21" gives 1995; anything else
        // keeps the old year.
        val year = pickByRegion(jeu.dates, regionPrefs) { it.region }?.text
            ?.take(4)?.toIntOrNull() ?: entity.year
        val developer = jeu.developpeur?.text?.takeIf { it.isNotBlank() } ?: entity.developer
        val publisher = jeu.editeur?.text?.takeIf { it.isNotBlank() } ?: entity.publisher
        val genre = jeu.genres.firstOrNull()?.noms?.firstOrNull()?.text
            ?.takeIf { it.isNotBlank() } ?: entity.genre
        // Only Spanish, then English, synopses are used.
        val description = (jeu.synopsis.firstOrNull { it.langue == "es" }
            ?: jeu.synopsis.firstOrNull { it.langue == "en" })?.text
            ?.takeIf { it.isNotBlank() } ?: entity.description
        // The score is scaled from 0..20 down to 0..1
        val rating = jeu.note?.text?.toFloatOrNull()
            ?.let { (it / 20.0f).coerceIn(0f, 1f) } ?: entity.rating

        var coverPath = entity.coverPath
        var screenshotPath = entity.screenshotPath
        var videoPath = entity.videoPath
        var wheelPath = entity.wheelPath

        for (type in types) {
            // On cancellation the loop stops, but the entity is still returned with whatever media
            // finished.
            if (!currentCoroutineContext().isActive) break
            val media = pickSsMedia(jeu.medias, type, regionPrefs) ?: continue
            val ext = media.format.takeIf { it.isNotBlank() } ?: if (type == ScrapeMediaType.VIDEO) "mp4" else "png"
            val mediaDir = File(mediaRoot, "$platformId/${type.folder}")
            val dest = File(mediaDir, "$baseName.$ext")
            // The base name comes from the ROM file name, so a destination resolving outside the
            // media folder is skipped and the existing path is kept.
            if (!isWithinDir(mediaDir, dest)) continue
            // When overwrite is off, an existing non-empty file counts as downloaded; a zero-byte
            // file is fetched again.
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
            coverPath = coverPath,
            screenshotPath = screenshotPath,
            videoPath = videoPath,
            wheelPath = wheelPath,
            scraperDbId = newDbId
        )
        return ScrapeGameResult(updated, -1, 1)
    }

    private fun pickSsMedia(
        medias: List<ScrapedMedia>,
        type: ScrapeMediaType,
        regionPrefs: List<String>
    ): ScrapedMedia? {
        // The order of ssTypes sets priority: region preference applies only within the first type
        // that has usable URLs, so a later type in a preferred region never wins.
        for (ssTypeName in type.ssTypes) {
            val candidates = medias.filter { it.type == ssTypeName && it.url.isNotBlank() }
            if (candidates.isEmpty()) continue
            for (region in regionPrefs) {
                val exact = candidates.firstOrNull { it.region == region }
                if (exact != null) return exact
            }
            return candidates.first()
        }
        return null
    }

    private fun isWithinDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        // The trailing separator stops a sibling such as "covers2" from passing as inside
        // "covers"; canonical paths also resolve any "..", and the directory itself never matches.
        return filePath.startsWith(dirPath + File.separator)
    }

    /**
     * With no regional match, the first item is used; an empty list gives null.
     */
    private fun <T> pickByRegion(items: List<T>, regionPrefs: List<String>, get: (T) -> String): T? {
        for (region in regionPrefs) {
            val exact = items.firstOrNull { get(it) == region }
            if (exact != null) return exact
        }
        return items.firstOrNull()
    }

}
