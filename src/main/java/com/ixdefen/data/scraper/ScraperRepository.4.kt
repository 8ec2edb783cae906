package com.ixdefen.data.scraper

import android.util.Log
import com.ixdefen.data.model.GameEntity
import com.ixdefen.domain.model.PlatformRegistry
import com.ixdefen.domain.model.Region
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ScraperRepository @Inject constructor(
    private val tgdbApi: TheGamesDBApi
) {

    // Caches de recursos de TGDB (géneros/developers/publishers), indexados por ID.
    private var tgdbResourcesLoaded = false
    private var genresMap: Map<Int, String> = emptyMap()
    private var developersMap: Map<Int, String> = emptyMap()
    private var publishersMap: Map<Int, String> = emptyMap()

    // Resultado interno: datos de juego, allowance de TGDB y número de llamadas a la API.
    private data class ScrapeGameResult(
        val game: GameEntity,
        val allowance: Int,
        val apiCalls: Int = 1
    )

    private fun regionPreferences(platformRegion: String): List<String> {
        val region = Region.entries.firstOrNull { it.name == platformRegion } ?: Region.UNKNOWN
        val own = when (region) {
            Region.EUROPE -> "eu"
            Region.USA -> "us"
            Region.JAPAN -> "jp"
            else -> "wor"
        }
        // The platform's own code goes first; distinct() removes it from its later default slot.
        // An unknown region name starts with "wor".
        return (listOf(own, "wor", "eu", "us", "ss", "jp")).distinct()
    }

    private fun cleanNameForSearch(filePath: String): String {
        val fileName = filePath.substringAfterLast('/')
        return fileName.substringBeforeLast('.')
            .replace('_', ' ')
            .replace(Regex("\\s*[\\[(][^)\\]]*[)\\]]"), "")
            .trim()
    }

    private fun pickBestMatch(games: List<TgdbGame>, searchName: String): TgdbGame? {
        // A single result is taken without scoring. An empty list gives null, and on a tie the
        // first result wins.
        if (games.size == 1) return games.first()
        val target = normalize(searchName)
        return games.maxByOrNull { similarity(normalize(it.game_title), target) }
    }

    private fun normalize(value: String): String = value.lowercase().replace(Regex("[^a-z0-9]"), "")

    // Porcentaje de caracteres que coinciden en la misma posición, sobre la longitud de la cadena más larga.
    private fun similarity(a: String, b: String): Int {
        if (a == b) return 100
        if (a.isBlank() || b.isBlank()) return 0
        val long = if (a.length >= b.length) a else b
        val short = if (a.length < b.length) a else b
        // Compares only characters at the same index, so a shift ruins the score. For "mario" and
        // "marios": 5 matches × 100 / 6 = 83.
        return short.indices.count { index -> index < long.length && short[index] == long[index] } * 100 / long.length
    }

    /**
     * IDs missing from the map are dropped, and null IDs give an empty string.
     */
    private fun resolveNames(ids: List<Int>?, map: Map<Int, String>): String =
        ids?.mapNotNull { map[it] }?.joinToString(", ") ?: ""

    private suspend fun loadTgdbResources() {
        try {
            genresMap = tgdbApi.getGenres().data?.genres?.values?.associate { it.id to it.name }.orEmpty()
        } catch (e: Exception) { Log.w("IxdeFen", "Scraper: no se pudo cargar géneros: ${e.message}") }
        try {
            developersMap = tgdbApi.getDevelopers().data?.developers?.values?.associate { it.id to it.name }.orEmpty()
        } catch (e: Exception) { Log.w("IxdeFen", "Scraper: no se pudo cargar desarrolladores: ${e.message}") }
        try {
            publishersMap = tgdbApi.getPublishers().data?.publishers?.values?.associate { it.id to it.name }.orEmpty()
        } catch (e: Exception) { Log.w("IxdeFen", "Scraper: no se pudo cargar publishers: ${e.message}") }
        // Set even if a request failed, so a failed map stays empty (or keeps its previous
        // contents) and is not retried.
        tgdbResourcesLoaded = true
    }

    /**
     * A field that was cleared to null is not counted as new media.
     */
    private fun countNewMedia(old: GameEntity, entity: GameEntity): Int = listOf(
        entity.coverUriStr != old.coverUriStr && entity.coverUriStr != null,
        entity.screenshotUriStr != old.screenshotUriStr && entity.screenshotUriStr != null,
        entity.videoUriStr != old.videoUriStr && entity.videoUriStr != null,
        entity.wheelUriStr != old.wheelUriStr && entity.wheelUriStr != null
    ).count { it }

    private fun findPlatformDir(romsRoot: File, platformId: String): File? {
        val platform = PlatformRegistry.findById(platformId) ?: return null
        // Returns null if the root cannot be listed. Otherwise the first folder matching id, short
        // name or name wins, ignoring case and spaces.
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
