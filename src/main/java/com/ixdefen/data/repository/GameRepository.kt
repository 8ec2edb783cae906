/*
 * Stores and serves the game library. It maps GameDao entities to domain Games, scans a SAF tree
 * whose top-level folders name platforms, and links ES-DE metadata and media onto stored games.
 * scanAll and importEsDeMedia both run on the IO dispatcher. Both report progress as a name and a
 * fraction from 0 to 1, and both end with ("", 1f). Both map folder names to platforms through
 * platformForFolder. Games are matched to ES-DE entries and media files by the base name of their
 * file.
 */
package com.ixdefen.data.repository

import android.content.Context
import android.net.Uri
import android.util.Xml
import com.ixdefen.data.datasource.GameDao
import com.ixdefen.data.model.GameEntity
import com.ixdefen.data.scraper.ScrapeMediaType
import com.ixdefen.domain.model.Game
import com.ixdefen.domain.model.GameMedia
import com.ixdefen.domain.model.Platform
import com.ixdefen.domain.model.PlatformRegistry
import com.ixdefen.domain.model.Region
import com.ixdefen.utils.DuplicateDetector
import com.ixdefen.utils.RomFileUtils
import com.ixdefen.utils.SafScanner
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser

@Singleton
class GameRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val gameDao: GameDao,
    private val safScanner: SafScanner,
    private val duplicateDetector: DuplicateDetector
) {
    /**
     * Ids of the platforms that have games, Favoritos first while any game is a favourite.
     */
    fun getPlatformsWithGames(): Flow<List<String>> = gameDao.getAll().map { games ->
        val ids = games.map { it.platformId }.distinct()
        // distinct keeps the order in which platforms first appear in the DAO's list; for example
        // [snes, nes, snes] becomes [snes, nes].
        if (games.any { it.isFavorite }) listOf(PlatformRegistry.FAVORITES.id) + ids else ids
    }

    /**
     * The FAVORITES id is not matched as a platformId. It returns the favourites from every
     * platform.
     */
    fun getGamesByPlatform(platformId: String): Flow<List<Game>> =
        (if (platformId == PlatformRegistry.FAVORITES.id) gameDao.getFavorites()
         else gameDao.getGamesByPlatform(platformId)).map { games -> games.map { it.toGame() } }

    suspend fun setFavorite(gameId: Long, isFavorite: Boolean) = gameDao.setFavorite(gameId, isFavorite)

    suspend fun clearAllData() = gameDao.deleteAll()

    /**
     * Scans the platform folders at the top of [treeUri] and stores their ROMs. fileName is the
     * path from the tree's root ("snes/Mario World.sfc"). Returns how many games were stored.
     */
    suspend fun scanAll(treeUri: Uri, onProgress: (String, Float) -> Unit): Int = withContext(Dispatchers.IO) {
        // Only top-level directories whose names resolve to a platform are scanned. Other folders
        // and loose files are ignored.
        val folders = safScanner.listFiles(treeUri).filter { it.isDirectory }
            .mapNotNull { dir -> platformForFolder(dir.name)?.let { dir to it } }
        var count = 0
        folders.forEachIndexed { index, (dir, platform) ->
            val roms = safScanner.listFilesRecursive(treeUri, dir.docId).filter {
                // The extension is lowercased, so "Mario.SFC" gives "sfc". A name without a dot
                // gives "", which passes only if supportedExtensions contains "".
                !it.isDirectory && it.name.substringAfterLast('.', "").lowercase() in platform.supportedExtensions
            }
            val games = roms.mapIndexed { romIndex, rom ->
                onProgress(rom.name, (index + romIndex.toFloat() / roms.size) / folders.size)
                GameEntity(
                    platformId = platform.id,
                    title = RomFileUtils.cleanTitle(rom.name),
                    fileName = "${dir.name}/${rom.relativePath}",
                    fileUriStr = rom.uri.toString(),
                    region = RomFileUtils.detectRegion(rom.name).name
                )
            }
            // Each folder is inserted as its own batch, so markDuplicates only compares games
            // within one platform folder. count includes games marked as duplicates.
            gameDao.insertAll(duplicateDetector.markDuplicates(games))
            count += games.size
        }
        onProgress("", 1f)
        count
    }

    /**
     * Links ES-DE's gamelists/<system>/gamelist.xml and downloaded_media/<system>/<folder>/ files
     * to the stored games with the same ROM base name. Returns how many games were updated.
     */
    suspend fun importEsDeMedia(esdeRootUri: Uri, onProgress: (String, Float) -> Unit): Int = withContext(Dispatchers.IO) {
        // systems(folder) returns the subfolders of the named top-level folder, or an empty list
        // when that folder is absent. A root that has only gamelists or only downloaded_media
        // still imports from the one it has.
        val top = safScanner.listFiles(esdeRootUri).filter { it.isDirectory }
        fun systems(folder: String) = top.firstOrNull { it.name == folder }
            ?.let { safScanner.listFiles(esdeRootUri, it.docId).filter { dir -> dir.isDirectory } }.orEmpty()
        val gamelists = systems("gamelists").associateBy { it.name }
        val media = systems("downloaded_media")
        // The union of both folders' names, so a system with media but no gamelist still gets its
        // media linked, and the other way round.
        val systemNames = (gamelists.keys + media.map { it.name }).distinct()
        var updated = 0
        systemNames.forEachIndexed { index, system ->
            onProgress(system, index.toFloat() / systemNames.size)
            // Systems that name no platform are skipped, but they still count toward progress.
            val platform = platformForFolder(system) ?: return@forEachIndexed
            val entries = gamelists[system]?.let { dir ->
                safScanner.listFiles(esdeRootUri, dir.docId).firstOrNull { it.name == "gamelist.xml" }
            }?.let { readGamelist(it.uri) }.orEmpty()
            // files maps media folder name, then file base name, to a URI string; for example
            // covers/Mario World.png becomes files["covers"]["Mario World"]. When two files in one
            // folder share a base name, associate keeps the last one.
            val files = media.firstOrNull { it.name == system }?.let { dir ->
                safScanner.listFiles(esdeRootUri, dir.docId).filter { it.isDirectory }.associate { folder ->
                    folder.name to safScanner.listFiles(esdeRootUri, folder.docId)
                        .associate { it.name.substringBeforeLast('.') to it.uri.toString() }
                }
            }.orEmpty()
            fun mediaFor(type: ScrapeMediaType, base: String) = files[type.folder]?.get(base)
            for (game in gameDao.getGamesByPlatformSync(platform.id)) {
                // "snes/sub/Mario World.sfc" becomes "Mario World", and a name without a dot is
                // kept whole. readGamelist and the media map reduce names the same way, so the
                // three line up.
                val base = game.fileName.substringAfterLast('/').substringBeforeLast('.')
                val entry = entries[base] ?: emptyMap()
                // Each field keeps its stored value when ES-DE has none or it does not parse.
                // Examples: releasedate "19901121T000000" gives year 1990, and players "1-4" gives
                // 1 because only the leading digits are read.
                val linked = game.copy(
                    title = entry["name"] ?: game.title,
                    description = entry["desc"] ?: game.description,
                    year = entry["releasedate"]?.take(4)?.toIntOrNull() ?: game.year,
                    developer = entry["developer"] ?: game.developer,
                    publisher = entry["publisher"] ?: game.publisher,
                    genre = entry["genre"] ?: game.genre,
                    players = entry["players"]?.takeWhile { it.isDigit() }?.toIntOrNull() ?: game.players,
                    rating = entry["rating"]?.toFloatOrNull() ?: game.rating,
                    coverUriStr = mediaFor(ScrapeMediaType.COVER, base) ?: game.coverUriStr,
                    screenshotUriStr = mediaFor(ScrapeMediaType.SCREENSHOT, base) ?: game.screenshotUriStr,
                    videoUriStr = mediaFor(ScrapeMediaType.VIDEO, base) ?: game.videoUriStr,
                    wheelUriStr = mediaFor(ScrapeMediaType.WHEEL, base) ?: game.wheelUriStr
                )
                // Data-class equality means a game is written only when some field actually
                // changed. Re-importing the same data updates nothing, and unchanged games are not
                // counted.
                if (linked != game) {
                    gameDao.update(linked)
                    updated++
                }
            }
        }
        onProgress("", 1f)
        updated
    }

    /**
     * Reads each <game> of a gamelist.xml into its text fields, keyed by the ROM base name of its
     * path.
     */
    private fun readGamelist(uri: Uri): Map<String, Map<String, String>> {
        val games = mutableMapOf<String, Map<String, String>>()
        // A null stream from the resolver skips parsing and returns an empty map. use closes the
        // stream even when the parser throws, and the exception then propagates out of
        // importEsDeMedia.
        context.contentResolver.openInputStream(uri)?.use { input ->
            val parser = Xml.newPullParser()
            parser.setInput(input, null)
            var fields: MutableMap<String, String>? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Depth 2 is a child of the root element. Each <game> start begins a new, empty
                // field map.
                if (parser.eventType == XmlPullParser.START_TAG && parser.depth == 2 && parser.name == "game") {
                    fields = mutableMapOf()
                } else if (parser.eventType == XmlPullParser.START_TAG && parser.depth == 3 && fields != null) {
                    fields[parser.name] = parser.nextText().trim()
                } else if (parser.eventType == XmlPullParser.END_TAG && parser.depth == 2 && fields != null) {
                    fields["path"]?.let { games[it.substringAfterLast('/').substringBeforeLast('.')] = fields!! }
                    fields = null
                }
            }
        }
        return games
    }

    /**
     * A folder names a platform by its id, short name or name, ignoring case and spaces.
     */
    private fun platformForFolder(name: String): Platform? {
        // Both sides are lowercased and stripped of spaces, so "Super Nintendo" matches
        // "supernintendo". Ids are checked across all platforms first, then short names, then
        // names, so an id match wins over another platform's name match.
        val key = name.lowercase().replace(" ", "")
        return listOf<(Platform) -> String>({ it.id }, { it.shortName }, { it.name }).firstNotNullOfOrNull { field ->
            PlatformRegistry.ALL.firstOrNull { field(it).lowercase().replace(" ", "") == key }
        }
    }

    /**
     * A region string that names no Region becomes UNKNOWN. Each media URI string is parsed only
     * when it is present.
     */
    private fun GameEntity.toGame() = Game(
        id = id, platformId = platformId, title = title, fileName = fileName, fileUri = Uri.parse(fileUriStr),
        region = Region.entries.firstOrNull { it.name == region } ?: Region.UNKNOWN,
        year = year, developer = developer, publisher = publisher, genre = genre, description = description,
        rating = rating, players = players, isFavorite = isFavorite, isDuplicate = isDuplicate,
        duplicateGroupId = duplicateGroupId, scraperDbId = scraperDbId,
        media = GameMedia(
            coverUri = coverUriStr?.let(Uri::parse), screenshotUri = screenshotUriStr?.let(Uri::parse),
            videoUri = videoUriStr?.let(Uri::parse), wheelUri = wheelUriStr?.let(Uri::parse),
            marqueeUri = marqueeUriStr?.let(Uri::parse)
        )
    )
}
